/*
 * Runs the channel-list screens end to end against a NeutrinoBox stub that is started for each
 * test and stopped afterwards. channelLists loads bouquets through the bouquet tabs and opens the
 * swipeable lists, and row reads list rows through the adapter. The tests then check the tab
 * titles, the current broadcast and its progress, the switch to radio, the toast shown without
 * bouquets, zapping from a context menu and from the details, a screen turn during loading, and
 * the programme's details with its timer and live stream. box.requests, box.timers and
 * box.currentChannel show what reached the box.
 */
package com.bratalin;

import static com.valtalio.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garderia.Broadcast;
import com.valtalio.EPGInfo;
import com.valtalio.EPGList;
import com.valtalio.NetClient;
import com.valtalio.Overview_Remote;
import com.valtalio.R;
import com.welrator.SwipeTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.NeutrinoBox;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    private NeutrinoBox box;
    private Overview_Remote overview;

    @Before
    public void connect() throws Exception {
        box = NeutrinoBox.start(0, null, null);
        overview = com.valtalio.Screens.connect(box);
    }

    @After
    public void stopBox() {
        box.stop();
    }

    /** Loads TV bouquets 1 and 2 and radio bouquet 1, then opens the channel lists */
    private SwipeActionBarActivity channelLists() {
        SwipeTabs bouquets = refreshBouquets(overview);
        // The first argument picks the tab, 0 for TV and 1 for Radio, and the second picks the
        // bouquet row.
        toggleBouquet(bouquets, 0, 0);
        toggleBouquet(bouquets, 0, 1);
        toggleBouquet(bouquets, 1, 0);
        click(overview, R.id.btn_epg);
        return next(overview, SwipeActionBarActivity.class);
    }

    private static View row(TabChannelList list, int position) {
        ListView listView = list.getListView();
        // A null convertView makes the adapter build a fresh row, so its content can be read even
        // before the list has laid it out. Each call builds a new view, which is why the wait
        // below calls it again on every check.
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void channelListsShowTheCurrentBroadcastWithItsProgress() {
        SwipeActionBarActivity channels = channelLists();
        assertEquals(2, channels.getSupportActionBar().getTabCount());
        assertEquals("News", channels.getSupportActionBar().getTabAt(1).getText());
        TabChannelList favourites = page(channels, 0);
        // The broadcast name is filled in asynchronously, so the row is read again until it is no
        // longer empty.
        waitFor(() -> !((TextView) row(favourites, 1).findViewById(R.id.broadcastName)).getText().toString().isEmpty());

        View zdf = row(favourites, 1);
        assertEquals("ZDF", ((TextView) zdf.findViewById(R.id.channelname)).getText().toString());
        String current = null;
        for (String line : NetClient.getCurrentBroadcastOfAllChannels())
            if (line.startsWith("44d00016e18 ")) current = line.split(" ", 5)[4];
        assertEquals(current, ((TextView) zdf.findViewById(R.id.broadcastName)).getText().toString());
        ProgressBar progress = (ProgressBar) zdf.findViewById(R.id.progressBroadcast);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Progress is a percentage, so it must lie between 0 and 100.
        assertTrue(progress.getProgress() >= 0 && progress.getProgress() <= 100);
    }

    @Test
    public void theMenuSwitchesToTheRadioLists() {
        SwipeActionBarActivity channels = channelLists();
        clickMenu(channels, "Radio");
        SwipeActionBarActivity radio = next(channels, SwipeActionBarActivity.class);
        assertEquals(1, radio.getSupportActionBar().getTabCount());
        assertEquals("Favourites", radio.getSupportActionBar().getTabAt(0).getText());
        // the list holds every stored channel of that bouquet number
        TabChannelList favourites = page(radio, 0);
        assertEquals("16e4e", favourites.getListAdapter().getItem(2));
    }

    @Test
    public void withoutStoredChannelsTheEpgButtonShowsAToast() {
        click(overview, R.id.btn_epg);
        // No bouquet has been loaded in this test.
        assertEquals("Please select bouquets first", toast());
    }

    @Test
    public void zapFromTheContextMenuOfTheSecondPageZapsItsRowOnce() {
        SwipeActionBarActivity channels = channelLists();
        TabChannelList news = page(channels, 1);
        waitFor(() -> news.getView() != null && news.getListView().getChildCount() > 1);
        // Clearing first means only requests made after the long click are counted.
        box.requests.clear();
        news.getListView().getChildAt(1).performLongClick();
        // The context menu's first item is the zap command.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Copied because the list keeps loading and adding requests while this runs.
        List<String> zaps = new ArrayList<>(box.requests); // the list's other requests go on meanwhile
        zaps.removeIf(request -> !request.startsWith("/control/zapto"));
        assertEquals(Arrays.asList("/control/zapto?3f400000277"), zaps);
    }

    @Test
    public void turningTheScreenWhileTheProgrammeLoadsClosesItsDialogAndOpensNothing() {
        SwipeActionBarActivity channels = channelLists();
        ((TabChannelList) page(channels, 0)).getListView().performItemClick(null, 1, 1);
        Dialog loading = ShadowDialog.getLatestDialog();
        // Recreating while the programme loads must close its dialog and start no activity once
        // the load finishes.
        channels.recreate();
        afterQueuedTasks(); // the programme's load too
        assertFalse(loading.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens the channel's programme and the details of its second broadcast */
    private EPGInfo secondBroadcastOfZdf(SwipeActionBarActivity channels) {
        TabChannelList favourites = page(channels, 0);
        favourites.getListView().performItemClick(null, 1, 1);
        EPGList programme = next(channels, EPGList.class);
        // Index 1 is the second broadcast of the programme.
        Broadcast second = (Broadcast) programme.getListAdapter().getItem(1);
        assertEquals("44d00016e18", second.getChannelId());
        // Passes a real row view, since the click handler may read from it.
        programme.getListView().performItemClick(programme.getListView().getAdapter().getView(1, null, programme.getListView()), 1, 1);
        return next(programme, EPGInfo.class);
    }

    @Test
    public void theProgrammeLeadsToABroadcastsDetails() {
        EPGInfo info = secondBroadcastOfZdf(channelLists());
        String title = ((TextView) info.findViewById(R.id.tv_broadcast_title)).getText().toString();
        assertTrue(((TextView) info.findViewById(R.id.tv_broadcast_description)).getText().toString().startsWith(title + " on ZDF"));
    }

    @Test
    public void recordSetsATimerOnTheBoxThatStartsThreeMinutesEarly() {
        EPGInfo info = secondBroadcastOfZdf(channelLists());
        Broadcast broadcast = info.getIntent().getParcelableExtra("broadcast");
        click(info, R.id.btn_setTimer);
        assertEquals("Timer set", toast());
        NeutrinoBox.Timer timer = box.timers.get(1);
        assertEquals("5", timer.type);
        assertEquals("44d00016e18", timer.channelId);
        // The alarm is 180 s, or three minutes, before the start; a start of 1000 gives 820.
        assertEquals(Long.parseLong(broadcast.getStartSec()) - 180, timer.alarm);
        assertEquals(Long.parseLong(broadcast.getStopSec()), timer.stop);
    }

    @Test
    public void liveStreamHandsTheStreamToAVideoViewer() throws Exception {
        EPGInfo info = secondBroadcastOfZdf(channelLists());
        click(info, R.id.btn_liveStream);
        assertLiveStream("44d00016dca");
    }

    @Test
    public void zapFromTheBroadcastsDetails() {
        EPGInfo info = secondBroadcastOfZdf(channelLists());
        click(info, R.id.btn_zapTo);
        // The zap sets the box's current channel to the broadcast's channel.
        assertEquals("44d00016e18", box.currentChannel);
    }
}
