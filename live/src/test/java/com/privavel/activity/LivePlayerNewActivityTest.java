/*
 * Drives the live player screen under Robolectric, reaching it through the live index's launch and
 * then feeding it remote-control keys or clicks. After each action the test waits until the
 * expected stream URL is both set and prepared. Stream, EPG and complaint requests land in the
 * backend object, and the tests count and match its recorded lists. The static server settings and
 * the default time zone are reset before or after every test.
 */
package com.privavel.activity;

import static com.privavel.Screens.later;
import static com.privavel.Screens.openIndex;
import static com.privavel.Screens.runUntil;
import static com.privavel.Screens.showsTheHourIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privavel.service.DLService;
import com.privavel.util.SharedPreferencesUtils;
import com.privavel.util.DecodeInfoUtils;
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

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import stubs.LiveBackend;
import stubs.P2PEngine;

/** LivePlayerNewActivity, opened by its own launch behind the login and driven by the remote's keys */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerNewActivityTest {

    private final TimeZone timeZone = TimeZone.getDefault();
    private LiveBackend backend;
    private P2PEngine engine;

    @Before
    public void startTheStandIns() throws Exception {
        // The backend is made the proxy, so requests to the example hosts show up in its request
        // list as host plus path, the form the assertions below match.
        backend = LiveBackend.start(0).useAsProxy();
        engine = P2PEngine.start(0);
        // A new server settings object every time, so hosts changed by one test are not seen by
        // the next.
        AppInfo.server = new AppInfo.Server();
    }

    @After
    public void stopTheStandIns() {
        // Because @After runs even when a test fails, both objects are stopped and the zone
        // restored on every path.
        backend.stop();
        engine.stop();
        TimeZone.setDefault(timeZone);
    }

    /** Behind the login, once the live index has the channels: the player opened by its own launch on this one */
    private static LivePlayerNewActivity launch(int classifyPos, int channelPos) {
        return screen(classifyPos, channelPos).get();
    }

    /** As launch, the player's screen, for the user to leave it and come back */
    private static ActivityController<LivePlayerNewActivity> screen(int classifyPos, int channelPos) {
        // openIndex brings up the index with its channels loaded. Under Robolectric the player's
        // own launch only records its intent, so the test fetches that intent and builds the
        // activity from it, taking it through setup (create, start, resume).
        LivePlayerNewActivity.launch(openIndex(), classifyPos, channelPos);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LivePlayerNewActivity.class, started).setup();
    }

    /** The remote's key through the window: the focused view has it first (the EPG grid moves the focus), then the player */
    private static void press(LivePlayerNewActivity player, int keyCode) {
        // The down and up events both go through dispatchKeyEvent, so the focused view sees the
        // key before the activity, as on a device. Idling the main looper then runs whatever the
        // key posted before the test checks.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void playing(LivePlayerNewActivity player, String url) {
        // Polls until the URL being played equals the one expected and the player reports itself
        // prepared; checking the URL alone would pass before playback had started.
        runUntil(() -> url.equals(player.mPlayUrl) && player.mOnPrepared);
    }

    @Test
    public void playsTheChannelGiven() {
        LivePlayerNewActivity player = launch(0, 0);
        playing(player, "http://media.tvbackend.example/live/1001.m3u8");
        assertEquals("1", player.mChannelOrder.getText().toString());
        assertEquals("Nachrichten Eins", player.mChannelName.getText().toString());
        // the part of the hour's programme that has run
        runUntil(() -> player.mEpgfTime.getText().length() > 0);
        // mEpgfTime starts with the two-digit hour of the programme now running, and the expected
        // progress is measured from that hour.
        int hour = Integer.parseInt(player.mEpgfTime.getText().toString().substring(0, 2));
        // Progress is the seconds since that hour divided by 36, so a whole hour is 100. At
        // 14:30:00, 52200 minus 50400 is 1800, and 1800 divided by 36 gives 50. Adding 86400
        // before the remainder keeps the difference non-negative when the shown hour is later than
        // the local time of day. The 1.5 allowed is 54 seconds of clock.
        assertEquals((LocalTime.now().toSecondOfDay() - hour * 3600 + 86400) % 86400 / 36.0, player.bar.getProgress(), 1.5);
    }

    @Test
    public void upAndDownSwitchTheChannelAndThePreviousKeyGoesBackWhereTheyStepOn() {
        // Category 2 starts on channel 1001; up moves to 1002 and down comes back again.
        LivePlayerNewActivity player = launch(2, 0);
        playing(player, "http://media.tvbackend.example/live/1001.m3u8");
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        playing(player, "http://media2.tvbackend.example/live/1002.m3u8");
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(player, "http://media.tvbackend.example/live/1001.m3u8");
        // Previous returns to the channel played before the last switch, 1002, rather than
        // stepping through the list; the down that follows steps from there back to 1001.
        press(player, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        playing(player, "http://media2.tvbackend.example/live/1002.m3u8");
        assertEquals("Welt Aktuell", player.now_video.getDname());
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(player, "http://media.tvbackend.example/live/1001.m3u8");
        assertEquals("Nachrichten Eins", player.now_video.getDname());
    }

    @Test
    public void digitsPlayThatNumberAmongAllChannelsOrShowAHintThatGoes() {
        LivePlayerNewActivity player = launch(2, 0);
        playing(player, "http://media.tvbackend.example/live/1001.m3u8");
        // A digit is collected and shown first; the channel changes only after the 3000 passed to
        // later.
        press(player, KeyEvent.KEYCODE_5);
        assertEquals("5", player.mNumberText.getText().toString());
        later(3000);
        // Number 5 is counted among all channels, not just category 2's, and it is Tennis Center
        // on 2002.
        playing(player, "http://media.tvbackend.example/live/2002.m3u8");
        assertEquals("Tennis Center", player.now_video.getDname());
        press(player, KeyEvent.KEYCODE_9);
        press(player, KeyEvent.KEYCODE_9);
        assertEquals("99", player.mNumberText.getText().toString());
        later(3000);
        // No channel has number 99, so a hint shows after the entry wait and is gone 2000 later,
        // while the channel already playing is kept.
        assertEquals(View.VISIBLE, player.mNoChannelText.getVisibility());
        later(2000);
        assertEquals(View.GONE, player.mNoChannelText.getVisibility());
        assertEquals("Tennis Center", player.now_video.getDname());
    }

    @Test
    public void leavingKeepsThePositionAndTheFavouritePlayingStaysOneAlsoForChannelsLoadedAnewOrWhenNoneIsPlaying() {
        // Category 3, position 1 plays 2002 over HTTP.
        ActivityController<LivePlayerNewActivity> screen = screen(3, 1);
        LivePlayerNewActivity player = screen.get();
        playing(player, "http://media.tvbackend.example/live/2002.m3u8");
        player.findViewById(R.id.channel_list).performClick();
        ListView channels = player.mRightProgramListView;
        // A long click on row 1 with a null view; the favourites count of 1 asserted below shows
        // that a channel was added.
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 1, 1);
        openIndex(); // the program started again from the launcher: its channels loaded anew
        player.mLeftMenuListView.performItemClick(null, 1, 1);
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 0, 0);
        // The favourite that is playing can't be removed: a toast refuses it, and the list keeps
        // its one channel even though the channels were loaded again in between.
        assertEquals("The channel playing can't be removed from the favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LiveChannelData.getChannels(1).size());

        screen.pause().stop(); // Home
        // Stopping saves the category and channel positions as the strings "3" and "1", the ones
        // the screen was opened with.
        assertEquals("3", SharedPreferencesUtils.getLastClassifyPos(player));
        assertEquals("1", SharedPreferencesUtils.getLastChannelPos(player));
        // On return the guide is opened and its head focused before the channel list is used
        // again; this time the same long click removes the favourite and leaves the list empty.
        screen.restart().resume();
        press(player, KeyEvent.KEYCODE_DPAD_CENTER); // the guide asks for its channels' EPG
        runUntil(() -> headFocused(player));
        player.findViewById(R.id.channel_list).performClick();
        player.mLeftMenuListView.performItemClick(null, 1, 1);
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 0, 0);
        assertEquals(0, LiveChannelData.getChannels(1).size());
    }

    private static boolean headFocused(LivePlayerNewActivity player) {
        // True only when the focus is inside the guide and on its time head, not on a programme or
        // a row.
        return player.mEpgView.findFocus() != null && player.mEpgView.findFocus().getId() == R.id.id_head_view;
    }

    /** The time head's page, then each shown row's */
    private static List<Integer> pages(LivePlayerNewActivity player) {
        // The head's pager page comes first, followed by one entry for each child of the rows
        // view, so the list's length follows how many rows are laid out.
        List<Integer> pages = new ArrayList<>();
        pages.add(((ViewPager) player.mEpgView.findViewById(R.id.id_epg_time_move)).getCurrentItem());
        ViewGroup rows = player.mEpgView.findViewById(R.id.id_epg_move_rv);
        for (int i = 0; i < rows.getChildCount(); i++) {
            pages.add(((ViewPager) rows.getChildAt(i).findViewById(R.id.id_move_layout)).getCurrentItem());
        }
        return pages;
    }

    @Test
    public void okOpensTheGuideWhereTheKeysMoveOverHeadsProgrammesAndSlotsAndAClickPlaysTheChannel() {
        LivePlayerNewActivity player = launch(0, 0);
        playing(player, "http://media.tvbackend.example/live/1001.m3u8");
        // OK makes the guide visible, but the focus reaches the head only later, so the test waits
        // for it with runUntil.
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, player.mEpgView.getVisibility());
        runUntil(() -> headFocused(player));
        // From the head, right moves onto a programme and fills mTvDesc with its start and end,
        // four spaces, the title, CRLF and more text, for example 06:00--07:00 followed by
        // Nachrichten.
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        runUntil(() -> player.mTvDesc.getText().length() > 0);
        assertTrue(player.mTvDesc.getText().toString(), player.mTvDesc.getText().toString().matches(
                "\\d\\d:\\d\\d--\\d\\d:\\d\\d    (Morgenmagazin|Nachrichten|Wetter|Reportage)\r\n.*"));
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(headFocused(player));
        // Down moves to the next channel's head; OK there plays that channel, 1002, and closes the
        // guide.
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        playing(player, "http://media2.tvbackend.example/live/1002.m3u8");
        assertEquals("Welt Aktuell", player.now_video.getDname());
        assertNotEquals(View.VISIBLE, player.mEpgView.getVisibility());

        // Right past the slot's last programme: the time head and every row move on together
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        runUntil(() -> headFocused(player));
        int page = pages(player).get(0);
        // Right is pressed until the head's page changes, at most six times, so a page that never
        // turns ends in the failing assertion instead of an endless loop.
        for (int i = 0; i < 6 && pages(player).get(0) == page; i++) {
            press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        List<Integer> pages = pages(player);
        // Every entry, head and rows alike, must be on the next page: for a head on page 2 with
        // three rows, the list is [3, 3, 3, 3].
        assertEquals(Collections.nCopies(pages.size(), page + 1), pages);
    }

    @Test
    public void backClosesTheGuideThenTheChannelBarThenExitsOnTheSecondPress() {
        LivePlayerNewActivity player = launch(0, 0);
        playing(player, "http://media.tvbackend.example/live/1001.m3u8");
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        // Back removes one layer per press. The first press closes the guide and leaves the
        // channel bar shown, and the second hides the bar. The third only shows the exit tip, and
        // the fourth finishes the screen.
        press(player, KeyEvent.KEYCODE_BACK);
        assertNotEquals(View.VISIBLE, player.mEpgView.getVisibility());
        assertEquals(View.VISIBLE, player.mChannelStateLinear.getVisibility());
        press(player, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, player.mChannelStateLinear.getVisibility());
        press(player, KeyEvent.KEYCODE_BACK);
        assertEquals(player.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
        press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aFailingSourceGivesWayToTheNextThenToTheMaintenanceStream() {
        // Category 0, position 1 plays 1002; one step up is Regional Heute, whose 1003 source is
        // requested and then given up for the maintenance stream.
        LivePlayerNewActivity player = launch(0, 1);
        playing(player, "http://media2.tvbackend.example/live/1002.m3u8");
        // The switch happens only after DLService.config carries its live retry value.
        runUntil(() -> DLService.config != null && DLService.config.getLive_retrys() != null);
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        playing(player, "http://media.tvbackend.example/live/mantenance.m3u8");
        assertEquals("Regional Heute", player.now_video.getDname());
        assertTrue(backend.requests.contains("media.tvbackend.example/live/1003.m3u8"));
    }

    @Test
    public void aP2pChannelPlaysThroughTheEngine() {
        // Category 3, position 0 plays through the dlbt scheme rather than HTTP, so only prepared
        // is awaited before mPlayUrl, mCid and the engine's cid=2001 request are checked.
        LivePlayerNewActivity player = launch(3, 0);
        runUntil(() -> player.mOnPrepared);
        assertEquals("dlbt://live/2001", player.mPlayUrl);
        assertEquals("2001", player.mCid);
        assertTrue(engine.requests.toString(), engine.requests.toString().contains("cid=2001"));
    }

    /** Picks the popup's choice at this position, as OK on it does */
    private static void pick(PopupWindow popup, int position) {
        // Fails at once if the key or click before did not open the popup, rather than clicking
        // into a hidden list.
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.popup_list);
        // Clicks by position with no view; the looper is idled so the choice's effect is done by
        // the time this returns.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTimeZonePopupChangesTheTimeShownAndRefreshesTheGuide() {
        // UTC is set first, so the hour shown before the change is known; @After restores the
        // earlier zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        LivePlayerNewActivity player = launch(0, 0);
        runUntil(() -> showsTheHourIn("UTC", player.mEpgfTime.getText().toString()));
        // Counts the EPG fetches for 1001 made so far.
        int fetched = guides("1001");
        player.findViewById(R.id.txt_change).performClick();
        pick(player.mTimeZonePopupWindow, 8); // Asia/Tokyo
        assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
        // Picking the zone sets the default but must not send ACTION_TIMEZONE_CHANGED itself. That
        // broadcast is sent by hand next, and only after it do the new hour and one more EPG fetch
        // follow.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertNotEquals("only the system sends it", Intent.ACTION_TIMEZONE_CHANGED, sent.getAction());
        }
        player.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED)); // as the system does on the change
        runUntil(() -> showsTheHourIn("Asia/Tokyo", player.mEpgfTime.getText().toString()));
        assertEquals(fetched + 1, guides("1001"));
    }

    private int guides(String alias) {
        int n = 0;
        // The list is copied to an array first, as the backend may add requests while the count
        // runs; each request ending in /pic/epg/1001.json adds one.
        for (String request : backend.requests.toArray(new String[0])) {
            n += request.endsWith("/pic/epg/" + alias + ".json") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void rightOpensTheSourcesAndThePickedOnePlays() {
        LivePlayerNewActivity player = launch(0, 0);
        playing(player, "http://media.tvbackend.example/live/1001.m3u8");
        // Right opens the source list; row 1 is the second source, the same 1001 path served from
        // media2.
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        pick(player.mResourcesPopupWindow, 1);
        playing(player, "http://media2.tvbackend.example/live/1001.m3u8");
    }

    @Test
    public void leftOpensTheSearchAndTheChannelFoundPlays() {
        LivePlayerNewActivity player = launch(0, 0);
        playing(player, "http://media.tvbackend.example/live/1001.m3u8");
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(player.searchChannelDialog.isShowing());
        ((ViewGroup) player.searchChannelDialog.findViewById(R.id.search_keys)).getChildAt(1).performClick(); // "2"
        // Typing 2 leaves 1002, Welt Aktuell, as the first result.
        ListView found = player.searchChannelDialog.findViewById(R.id.search_result);
        found.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        playing(player, "http://media2.tvbackend.example/live/1002.m3u8");
        assertEquals("Welt Aktuell", player.now_video.getDname());
    }

    @Test
    public void menuOpensTheSettingsForTheEpgStyleAndTheDecoderWhoseChangePlaysTheChannelAgainWithIt() {
        LivePlayerNewActivity player = launch(0, 0);
        playing(player, "http://media.tvbackend.example/live/1001.m3u8");
        // Settings row 0 leads to the EPG style list; row 1, used next, leads to the decoder list.
        press(player, KeyEvent.KEYCODE_MENU);
        pick(player.mSettingsPopupWindow, 0);
        pick(player.mEpgStylePopupWindow, 1);
        assertEquals(player.getString(R.string.epg_style_switch), ShadowToast.getTextOfLatestToast());
        press(player, KeyEvent.KEYCODE_MENU);
        pick(player.mSettingsPopupWindow, 1);
        // Requests are counted before the decoder pick, so the wait below passes only once 1001
        // has been requested again after it.
        int asked = backend.requests.size();
        pick(player.mDecodePopupWindow, 4); // vov, software
        runUntil(() -> player.mSfSurfaceView.getVisibility() == View.VISIBLE && player.mOnPrepared
                && backend.requests.lastIndexOf("media.tvbackend.example/live/1001.m3u8") >= asked);
        // Decoder row 4 is stored as decode type 1 and plays on the software surface, with the
        // hardware surface hidden.
        assertEquals(1, DecodeInfoUtils.getDecodeInfo(player).getDecodeType());
        assertEquals(View.GONE, player.mHwSurfaceView.getVisibility());
    }

    @Test
    public void infoOpensTheComplaintAndShowsItsReply() {
        LivePlayerNewActivity player = launch(0, 0);
        playing(player, "http://media.tvbackend.example/live/1001.m3u8");
        press(player, KeyEvent.KEYCODE_INFO);
        // Complaint row 2 is the No sound reason; the backend records alias, name, source index
        // and reason, and its reply comes back as a toast.
        pick(player.mComplaintPopupWindow, 2);
        runUntil(() -> "Thank you: your report on Nachrichten Eins was received".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("{alias=1001, name=Nachrichten Eins, source=0, reason=No sound}", backend.complaints.get(0).toString());
    }
}
