/*
 * Drives LivePlayerActivity through the Screens helpers the way a remote control would, against a
 * LiveBackend that the program's hosts reach and a P2PEngine, both started before each test and
 * stopped after it. Each test opens the player from the live index at a category and channel
 * position. It then waits in plays() until the named channel is prepared, before it presses keys,
 * picks popup rows or clicks list rows. The player does its work on its own threads, so the tests
 * alternate later(), which steps the main looper's clock so that timers fall due, with waitFor(),
 * which polls in real time. Static state (the server info, the account flag and the default time
 * zone) is set up or restored around every test.
 */
package com.privavel.activity;

import static com.privavel.Screens.later;
import static com.privavel.Screens.openIndex;
import static com.privavel.Screens.openPlayer;
import static com.privavel.Screens.playerScreen;
import static com.privavel.Screens.press;
import static com.privavel.Screens.runUntil;
import static com.privavel.Screens.showsTheHourIn;
import static com.privavel.Screens.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavel.bean.EpgItem;
import com.privavel.bean.http.Config;
import com.privavel.bean.http.LiveChannel;
import com.privavel.service.DLService;
import com.privavel.util.Configs;
import com.privavel.util.SharedPreferencesUtils;
import com.valtalio.R;

import core.live.api.config.AppInfo;
import core.live.presenter.LiveChannelData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import stubs.LiveBackend;
import stubs.P2PEngine;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {

    /**
     * The hourly titles of channel 1001's EPG: the programme starting at hour h is NEWS_EPG[h %
     * 4], so at 14:xx Wetter runs and Reportage comes next.
     */
    private static final String[] NEWS_EPG = {"Morgenmagazin", "Nachrichten", "Wetter", "Reportage"};

    private final TimeZone timeZone = TimeZone.getDefault();
    private LiveBackend backend;
    private P2PEngine engine;

    @Before
    public void startTheBackend() throws Exception {
        // useAsProxy routes the program's backend hosts to this server, whose requests,
        // complaints, bufferings and shares lists the tests read.
        backend = LiveBackend.start(0).useAsProxy();
        engine = P2PEngine.start(0);
        // Both values are static, so they are reset before each test to give every test the same
        // starting point.
        AppInfo.server = new AppInfo.Server();
        Configs.isAccount = true;
    }

    @After
    public void stopTheBackend() {
        backend.stop();
        engine.stop();
        TimeZone.setDefault(timeZone);
    }

    /** Waits until the player plays the channel of this name */
    private static LivePlayerActivity plays(LivePlayerActivity player, String name) {
        // mOnPrepared alone could still describe the channel before a switch; the name check makes
        // the wait last until the switch has finished.
        waitFor(() -> player.mOnPrepared && name.equals(player.now_video.getDname()));
        return player;
    }

    /** Waits for the backend's configuration, as the player loads it on start */
    private static LivePlayerActivity configured(LivePlayerActivity player) {
        // getLive_retrys stays null until the configuration that the player requests on start has
        // arrived, and the retry and report tests depend on it.
        waitFor(() -> DLService.config.getLive_retrys() != null);
        return player;
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    /** The key as the remote sends it to the list, once the list is laid out and has the focus */
    private static void key(View list, int keyCode) {
        // later(50) lets the list lay out before it takes the focus, and the key then goes to the
        // list itself rather than through the activity's onKeyDown.
        later(50);
        assertTrue(list.requestFocus());
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** Picks the choice at this position of a popup's list, as a click would */
    private static void pick(PopupWindow popup, int position) {
        // performItemClick accepts a null row view here, and the position is passed as the id as
        // well.
        assertTrue(popup.isShowing());
        ((ListView) popup.getContentView().findViewById(R.id.popup_list)).performItemClick(null, position, position);
    }

    @Test
    public void thePickedChannelPlays() {
        LivePlayerActivity player = plays(openPlayer(0, 0), "Nachrichten Eins");
        // The first channel of category 0 plays its first source.
        assertEquals("http://media.tvbackend.example/live/1001.m3u8", player.mPlayUrl);
        waitFor(() -> player.mVideoView.isPlaying());
        assertEquals("Nachrichten Eins", text(player.mChannelName));
        assertEquals(View.VISIBLE, player.mChannelStateLinear.getVisibility());
    }

    @Test
    public void theStartPauseButtonPausesAPlayingChannelAndResumesAPausedOne() {
        LivePlayerActivity player = plays(openPlayer(0, 0), "Nachrichten Eins");
        waitFor(() -> player.mVideoView.isPlaying());
        // One button pauses the playing channel and a second one resumes it, and each step is
        // awaited because the player acts on its own thread.
        player.findViewById(R.id.ib_start_pause).performClick();
        waitFor(() -> player.mVideoView.isPaused() && !player.mVideoView.isPlaying());
        player.findViewById(R.id.iv_start_pause).performClick();
        waitFor(() -> player.mVideoView.isPlaying());
    }

    @Test
    public void upAndDownStepThroughTheCategoryWrappingAndTheMediaKeyGoesBackWhereTheyStepOn() {
        // Category 2 holds three channels, so stepping wraps at both ends: down from the first
        // gives Regional Heute, and up from there comes back.
        LivePlayerActivity player = plays(openPlayer(2, 0), "Nachrichten Eins");
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        plays(player, "Regional Heute");
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        plays(player, "Nachrichten Eins");
        // A key down with no key up is a held key: the player switches only when its timer falls
        // due, which later(1000) lets happen.
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        later(1000); // held down: the channel shown plays a second later
        plays(player, "Welt Aktuell");
        // The media key returns to the channel played before, and the next up steps on from there.
        press(player, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        plays(player, "Nachrichten Eins");
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        plays(player, "Welt Aktuell");
    }

    @Test
    public void anEpgAnswerThatArrivesAfterThePlayerEndedCallsNobody() {
        // The screen is ended while the next channel's EPG request is still on its way. The test
        // then stays alive half a second after the backend sees that request, so an answer
        // reaching the ended player would surface during the run.
        ActivityController<LivePlayerActivity> screen = playerScreen(0, 0);
        LivePlayerActivity player = plays(screen.get(), "Nachrichten Eins");
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        // runUntil steps the clock 100 ms at a time until message 10011 is queued after the up
        // key.
        runUntil(() -> player.aPlayerHandler.hasMessages(10011));
        later(200); // the next channel's EPG is asked for
        screen.pause().stop().destroy();
        waitFor(() -> backend.requests.contains("webapi.tvbackend.example/pic/epg/1002.json"));
        long answered = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void digitsSwitchToThatChannelNumberAmongAllChannelsOrSayThereIsNone() {
        LivePlayerActivity player = plays(openPlayer(2, 0), "Nachrichten Eins");
        // Digits select a channel by its number among all channels, not within the category: 5 is
        // Tennis Center, and up then steps on from it to Late Night.
        press(player, KeyEvent.KEYCODE_5);
        assertEquals("5", text(player.mNumberText));
        // With no further digit for 3 s, the typed number is taken.
        later(3000);
        plays(player, "Tennis Center");
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        plays(player, "Late Night");
        // Number 99 matches no channel: the notice shows, hides two seconds later, and the channel
        // does not change.
        press(player, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9);
        later(3000);
        assertEquals(View.VISIBLE, player.mNoChannelText.getVisibility());
        later(2000);
        assertEquals(View.GONE, player.mNoChannelText.getVisibility());
        assertEquals("Late Night", player.now_video.getDname());
    }

    @Test
    public void okShowsTheChannelListWhoseCategoriesChannelsAndFavouritesWork() {
        LivePlayerActivity player = plays(openPlayer(2, 0), "Nachrichten Eins");
        press(player, KeyEvent.KEYCODE_ENTER);
        assertEquals(View.VISIBLE, player.mListLinearLayout.getVisibility());
        assertEquals("News", text(player.mtvTitle));
        // The list opens on the playing channel's category, News, with its three channels.
        assertEquals(3, player.mRightProgramListView.getAdapter().getCount());

        key(player.mRightProgramListView, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.VISIBLE, player.mLeftMenuListView.getVisibility());
        // Menu row 3 is Sport, and a long press on its first channel adds that channel to the
        // favourites.
        player.mLeftMenuListView.performItemClick(null, 3, 3);
        assertEquals("Sport", text(player.mtvTitle));
        ListView channels = player.mRightProgramListView;
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 0, 0);
        // Menu row 1 is the favourites category, id 98, which now holds Fussball Live. A long
        // press there removes it again, since it is not the channel playing.
        player.mLeftMenuListView.performItemClick(null, 1, 1);
        assertEquals(98, player.classifyList.get(1).getClassifyId());
        assertEquals("Fussball Live", ((LiveChannel) channels.getAdapter().getItem(0)).getDname());
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 0, 0);
        assertEquals(0, channels.getAdapter().getCount());

        player.mLeftMenuListView.performItemClick(null, 3, 3);
        // Clicking Sport's second channel plays it and hides the list.
        channels.performItemClick(null, 1, 1);
        plays(player, "Tennis Center");
        assertEquals(View.GONE, player.mListLinearLayout.getVisibility());
        // Opened again, the list hides by itself when no key follows.
        press(player, KeyEvent.KEYCODE_ENTER);
        later(15000); // no key for 15 s
        assertEquals(View.GONE, player.mListLinearLayout.getVisibility());
    }

    @Test
    public void theInfoBarAndTheListShowTheEpgOfTheDayAndTheNextDays() {
        LivePlayerActivity player = plays(openPlayer(0, 0), "Nachrichten Eins");
        later(500);
        waitFor(() -> player.mEpgnTitle.getText().length() > 0);
        // the hour now, or the last one when the run crossed its turn
        int hour = Integer.parseInt(text(player.mEpgfTime).substring(0, 2));
        assertTrue(hour == LocalTime.now().getHour() || hour == LocalTime.now().minusMinutes(1).getHour());
        assertEquals(String.format("%02d:00", hour), text(player.mEpgfTime));
        // Titles follow NEWS_EPG by hour, the one running now and the next; the progress bar
        // counts hundredths of the hour, so 14:30 gives 1800 s / 36 = 50, with 1.5 of slack and
        // the 86400 wrap for a run that crosses midnight.
        assertEquals(NEWS_EPG[hour % 4], text(player.mEpgdTitle));
        assertEquals(NEWS_EPG[(hour + 1) % 4], text(player.mEpgnTitle));
        // the part of the hour's programme that has run
        assertEquals((LocalTime.now().toSecondOfDay() - hour * 3600 + 86400) % 86400 / 36.0, player.bar.getProgress(), 1.5);

        press(player, KeyEvent.KEYCODE_ENTER);
        ListView channels = player.mRightProgramListView;
        // onItemSelected is called directly to make row 0 the selected channel, so that right
        // opens its EPG dates.
        channels.getOnItemSelectedListener().onItemSelected(channels, null, 0, 0);
        key(channels, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Seven dates are offered.
        assertEquals(7, player.mRightEpgDateListView.getAdapter().getCount());
        later(500);
        waitFor(() -> player.mRightEpgInfo.getVisibility() == View.VISIBLE);
        // today's 24 hours, after the programme of the day before that ends at today's midnight
        assertEquals(25, player.mRightEpgAdapter.getGroupCount());
        // Group 0 holds the previous day's late programme, so today's programme at a given hour
        // sits in group hour + 1.
        assertEquals(NEWS_EPG[hour % 4], player.mRightEpgAdapter.getGroup(hour + 1).getTitle());

        // Date row 2 is two days ahead; selectDateStr becomes that day as yyyyMMdd, and group 1
        // starts at its midnight.
        player.mRightEpgDateListView.performItemClick(null, 2, 2);
        String day = LocalDate.now().plusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals(day, player.selectDateStr);
        assertEquals(25, player.mRightEpgAdapter.getGroupCount());
        assertTrue(player.mRightEpgAdapter.getGroup(1).getTime().startsWith(day + "0000"));
    }

    @Test
    public void rightShowsTheSourcesAndTheChosenOnePlays() {
        LivePlayerActivity player = plays(openPlayer(0, 0), "Nachrichten Eins");
        // Right opens the sources popup; row 1 plays the channel's second source and sets pathPos
        // to 1.
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        pick(player.mResourcesPopupWindow, 1);
        waitFor(() -> player.mOnPrepared && "http://media2.tvbackend.example/live/1001.m3u8".equals(player.mPlayUrl));
        assertEquals(1, player.pathPos);
    }

    @Test
    public void leftOpensTheChannelSearchWhosePickPlaysAmongAllChannels() {
        LivePlayerActivity player = plays(openPlayer(2, 0), "Nachrichten Eins");
        // Left opens the search dialog. A speech query filters the channels by name, and the
        // picked result plays; up then steps on from it, as after a digit switch.
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(player.searchChannelDialog.isShowing());
        player.searchChannelDialog.speechSearch("Tennis");
        ((ListView) player.searchChannelDialog.findViewById(R.id.search_result)).performItemClick(null, 0, 0);
        plays(player, "Tennis Center");
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        plays(player, "Late Night");
    }

    @Test
    public void menuOpensTheSettingsWhoseDecoderChangeReplaysOnTheOtherSurface() {
        LivePlayerActivity player = plays(openPlayer(0, 0), "Nachrichten Eins");
        // Decode type 0 plays on the hardware surface.
        assertEquals(View.VISIBLE, player.mHwSurfaceView.getVisibility());
        press(player, KeyEvent.KEYCODE_MENU);
        // Settings row 1 opens the decoder popup, whose row 2 sets decode type 1.
        pick(player.mSettingsPopupWindow, 1);
        // Requests made before the change are counted, so only a fresh fetch of the stream, now on
        // the software surface, ends the wait.
        int asked = backend.requests.size();
        pick(player.mDecodePopupWindow, 2);
        waitFor(() -> player.mSfSurfaceView.getVisibility() == View.VISIBLE && player.mOnPrepared
                && backend.requests.lastIndexOf("media.tvbackend.example/live/1001.m3u8") >= asked);
        assertEquals(View.GONE, player.mHwSurfaceView.getVisibility());
        assertEquals(1, player.mDecodeInfo.getDecodeType());

        LiveChannelData.menuMode = 1; // another menu mode: Menu opens the decoder at once
        press(player, KeyEvent.KEYCODE_MENU);
        // menuMode is static, so it is set back to 2 right after the key.
        LiveChannelData.menuMode = 2;
        assertTrue(player.mDecodePopupWindow.isShowing());
    }

    @Test
    public void infoOpensTheComplaintAndShowsTheBackendsReply() {
        LivePlayerActivity player = plays(openPlayer(0, 0), "Nachrichten Eins");
        // Info opens the complaint popup. Row 0 sends a complaint with alias 1001, the channel's
        // id, and the backend's answer appears as a toast.
        press(player, KeyEvent.KEYCODE_INFO);
        pick(player.mComplaintPopupWindow, 0);
        waitFor(() -> "Thank you: your report on Nachrichten Eins was received".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1001", backend.complaints.get(0).get("alias"));
    }

    @Test
    public void aFailingSourceGivesWayToTheNextThenToTheMaintenanceStream() {
        // Welt Aktuell plays its second source once the first fails. Up to Regional Heute finds no
        // working source and ends on the maintenance stream, whose image shows once the clock
        // steps on.
        LivePlayerActivity player = configured(plays(openPlayer(0, 1), "Welt Aktuell"));
        assertEquals("http://media2.tvbackend.example/live/1002.m3u8", player.mPlayUrl);
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        plays(player, "Regional Heute");
        assertEquals("http://media.tvbackend.example/live/mantenance.m3u8", player.mPlayUrl);
        later(20);
        assertEquals(View.VISIBLE, player.mIvMantenance.getVisibility());
    }

    @Test
    public void aP2pSourcePlaysTheEnginesUrlAndTheKeysShowItsStatus() {
        // Category 3's first channel is a P2P source: its cid is 2001, and the engine served that
        // cid's m3u8.
        LivePlayerActivity player = plays(openPlayer(3, 0), "Fussball Live");
        assertEquals("2001", player.mCid);
        assertTrue(engine.requests.toString(), engine.requests.stream().anyMatch(r -> r.startsWith("/live/2001.m3u8")));
        // The key sequence period, 1, 3, 5, 7, 9 turns on the status text; a second later it shows
        // the P2P line and the frame rates.
        press(player, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_5,
                KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_9);
        later(1000);
        waitFor(() -> text(player.mTvStreamStart).startsWith("P:1."));
        waitFor(() -> text(player.mTvFps).contains("fps 25.00 / 25.00"));
        assertEquals(View.VISIBLE, player.mTvLog.getVisibility());
    }

    @Test
    public void bufferingAndP2pShareReportsReachTheBackend() {
        LivePlayerActivity player = configured(plays(openPlayer(3, 0), "Fussball Live"));
        // After 20 s of play, a buffering report with videoid 2001 reaches the backend.
        later(20000);
        waitFor(() -> !backend.bufferings.isEmpty());
        assertTrue(backend.bufferings.get(0), backend.bufferings.get(0).contains("\"videoid\":2001"));
        // the engine's status every second: after 30 of them, the growth since the last record
        for (int i = 0; i < 40 && backend.shares.isEmpty(); i++) {
            // mGetP2pStatusLoop counts the status polls. Each round steps the clock a second and
            // waits for a new poll, for up to 40 rounds, until a share report arrives.
            int polls = player.mGetP2pStatusLoop;
            later(1000);
            player.mWorkHandler.post(() -> { }); // the work thread sees the clock's step
            waitFor(() -> player.mGetP2pStatusLoop != polls || !backend.shares.isEmpty());
        }
        waitFor(() -> !backend.shares.isEmpty());
        assertTrue(backend.shares.get(0), backend.shares.get(0).contains("\"alias\":2001"));
    }

    @Test
    public void backTwiceExitsAndTheNextStartPlaysTheSameChannel() {
        LivePlayerActivity player = plays(openPlayer(3, 1), "Tennis Center");
        // The first Back hides the channel info and the second asks for another press with a
        // toast; only the third finishes the activity.
        press(player, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, player.mChannelStateLinear.getVisibility());
        press(player, KeyEvent.KEYCODE_BACK);
        assertFalse(player.isFinishing());
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        // Opening the index again makes it start the player on the channel played last.
        openIndex(); // the program started again from the launcher: the index opens the player
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        plays(Robolectric.buildActivity(LivePlayerActivity.class, again).setup().get(), "Tennis Center");
    }

    @Test
    public void aTimeZoneChangeRefreshesTheEpgAndTheInfoBarFollowsTheZone() {
        // The zone is set before the player opens, so the info bar starts on UTC hours.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        LivePlayerActivity player = plays(openPlayer(0, 0), "Nachrichten Eins");
        runUntil(() -> showsTheHourIn("UTC", text(player.mEpgfTime)));
        // Requests made before the change are counted, so only a new EPG request made after the
        // broadcast ends the wait.
        int asked = backend.requests.size();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo")); // as the system does on a change, then its broadcast
        player.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        later(500);
        waitFor(() -> backend.requests.lastIndexOf("webapi.tvbackend.example/pic/epg/1001.json") >= asked);
        runUntil(() -> showsTheHourIn("Asia/Tokyo", text(player.mEpgfTime)));
    }

    @Test
    public void storedPositionsOutOfRangeStartAtTheFirstChannelOfTheirCategory() {
        openIndex();
        Context context = RuntimeEnvironment.getApplication();
        Intent plain = new Intent(context, LivePlayerActivity.class);
        // Each row is a stored category, a stored channel and the expected channel. Category 9
        // does not exist, so the player falls back to the first category. Channel 5 lies past
        // category 3's end, so the player takes its first channel. Category 1, the favourites, is
        // empty, so the player falls back to the first category.
        String[][] stored = {{"9", "0", "Nachrichten Eins"}, {"3", "5", "Fussball Live"}, {"1", "0", "Nachrichten Eins"}};
        for (String[] positions : stored) {
            SharedPreferencesUtils.saveClassifyPos(context, positions[0]);
            SharedPreferencesUtils.saveChannelPos(context, positions[1]);
            plays(Robolectric.buildActivity(LivePlayerActivity.class, plain).setup().get(), positions[2]);
            // Every start stores channel position 0 for the channel it chose.
            assertEquals("0", SharedPreferencesUtils.getLastChannelPos(context));
        }
        assertEquals("0", SharedPreferencesUtils.getLastClassifyPos(context)); // the favourites hold no channel
    }

    @Test
    public void theChannelPlayingStaysAFavouriteAndFavouritesOutliveTheStart() {
        LivePlayerActivity player = plays(openPlayer(3, 1), "Tennis Center");
        press(player, KeyEvent.KEYCODE_ENTER);
        ListView channels = player.mRightProgramListView;
        // A long press makes Tennis Center, the channel playing, a favourite; in the favourites
        // its own long press is refused with a toast, and the channel stays.
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 1, 1);
        key(channels, KeyEvent.KEYCODE_DPAD_LEFT);
        player.mLeftMenuListView.performItemClick(null, 1, 1);
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 0, 0);
        assertEquals("The channel playing can't be removed from the favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, channels.getAdapter().getCount());
        // A fresh index start reads the favourites back, with Tennis Center first in category 1.
        openIndex();
        assertEquals("Tennis Center", LiveChannelData.getChannels(1).get(0).getDname());
    }

    @Test
    public void afterHomeTheListItsEpgAndTheFavouritesWorkWithNoChannelPlaying() {
        ActivityController<LivePlayerActivity> screen = playerScreen(3, 1);
        LivePlayerActivity player = plays(screen.get(), "Tennis Center");
        press(player, KeyEvent.KEYCODE_ENTER);
        ListView channels = player.mRightProgramListView;
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 1, 1);
        // After Home and back nothing plays, yet the list opens, moving in it asks for an EPG, and
        // the former channel can now be removed from the favourites.
        screen.pause().stop(); // Home, then back
        screen.restart().resume();
        press(player, KeyEvent.KEYCODE_ENTER);
        key(channels, KeyEvent.KEYCODE_DPAD_DOWN); // the list asks for that channel's EPG
        later(1000);
        key(channels, KeyEvent.KEYCODE_DPAD_LEFT);
        player.mLeftMenuListView.performItemClick(null, 1, 1);
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 0, 0);
        assertEquals(0, channels.getAdapter().getCount());
    }

    @Test
    public void liveRetriesComeFromTheConfigElseFromTheDefaultsAndAChannelSwitchCountsAgain() {
        LivePlayerActivity player = configured(plays(openPlayer(0, 0), "Nachrichten Eins"));
        // getLiveRetry(0) and getLiveRetry(1) take their maintenance URLs from the loaded
        // configuration, and from built-in tvbus defaults, which differ from each other, when the
        // configuration is empty.
        assertEquals("http://media.tvbackend.example/live/mantenance.m3u8", player.getLiveRetry(0).getMantenance_url());
        assertEquals("http://media.tvbackend.example/live/mantenance_match.m3u8", player.getLiveRetry(1).getMantenance_url());
        Config loaded = DLService.config;
        DLService.config = new Config();
        assertTrue(player.getLiveRetry(0).getMantenance_url().startsWith("tvbus://"));
        assertTrue(player.getLiveRetry(1).getMantenance_url().startsWith("tvbus://"));
        assertNotEquals(player.getLiveRetry(0).getMantenance_url(), player.getLiveRetry(1).getMantenance_url());
        // The loaded configuration is put back before the switch, which resets retries from 5 to
        // 1.
        DLService.config = loaded;
        player.retries = 5;
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1, player.retries);
    }

    @Test
    public void aDaysEpgHoldsEveryProgrammeThatTouchesThatDay() {
        LivePlayerActivity player = plays(openPlayer(0, 2), "Regional Heute");
        // Times are start--end as yyyyMMddHHmmss. A day keeps every entry that touches it: A ends
        // at midnight of the 2nd and C at midnight of the 3rd, so each appears on both sides of
        // its edge.
        List<EpgItem> epg = new Gson().fromJson("[{time:'20240301220000--20240302000000',title:'A'},"
                + "{time:'20240302000000--20240302120000',title:'B'},{time:'20240302120000--20240303000000',title:'C'},"
                + "{time:'20240303000000--20240303060000',title:'D'}]", new TypeToken<List<EpgItem>>() { }.getType());
        player.epgList.addAll(epg);
        player.loadEpgOfDate("20240302");
        assertEquals("[A, B, C]", titles(player.epgListOfOneDay));
        player.loadEpgOfDate("20240303");
        assertEquals("[C, D]", titles(player.epgListOfOneDay));
        // mCurDate becomes the day last loaded.
        assertEquals("20240303", player.mCurDate);
    }

    private static String titles(List<EpgItem> epg) {
        List<String> titles = new ArrayList<>();
        for (EpgItem item : epg) {
            titles.add(item.getTitle());
        }
        return titles.toString();
    }
}
