/*
 * Checks the timer list and timer edit screens against a NeutrinoBox that holds two timers. Setup
 * connects, refreshes the bouquets and checks the first row, then reads the EPG of ZDF and Das
 * Erste. It sets a type 5 timer whose alarm is 180 seconds before the sixth ZDF broadcast and a
 * type 3 timer at the start of the third Das Erste broadcast. The box keys these as 1 and 2 in
 * box.timers. Tests open the list from the overview, act through built context menu items or the
 * edit pages, and compare the alarm and stop times the box stores.
 */
package com.valtalio;

import static com.valtalio.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ContextMenu;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elreRio.SwipeTabs;
import com.elreRio.TimerEditStart;
import com.elreRio.TimerEditStop;
import com.garderia.Broadcast;
import com.garderia.XMLParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubs.NeutrinoBox;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    private NeutrinoBox box;
    private Overview_Remote overview;
    private Broadcast recorded, zapped;

    /** Connects, stores bouquet 1, and has the box record a later ZDF broadcast and zap to an earlier one on Das Erste */
    @Before
    public void connectWithTwoTimers() throws Exception {
        box = NeutrinoBox.start(0, null, null);
        overview = Screens.connect(box);
        // toggleBouquet returns only once the loading dialog is gone or hidden, so the bouquet's
        // channels are stored before the EPG is read.
        toggleBouquet(refreshBouquets(overview), 0, 0);
        // get(5) and get(2) require the box's EPG lists to hold at least six and three entries.
        recorded = new XMLParser().getBroadcastList(NetClient.getEPGAsXML("44d00016e18")).get(5);
        zapped = new XMLParser().getBroadcastList(NetClient.getEPGAsXML("44d00016dca")).get(2);
        // The record timer's alarm is 180 seconds before the broadcast start and its stop is the
        // broadcast's stop; later assertions compare against exactly these values.
        assertTrue(NetClient.setTimer("5", String.valueOf(Long.parseLong(recorded.getStartSec()) - 180),
                recorded.getStartSec(), recorded.getStopSec(), "44d00016e18", "0"));
        // The zap timer's stop is "0", which the stop page test relies on.
        assertTrue(NetClient.setTimer("3", zapped.getStartSec(), zapped.getStartSec(), "0", "44d00016dca", "0"));
    }

    @After
    public void stopBox() {
        box.stop();
    }

    private TimerList timerList() {
        click(overview, R.id.btn_timerlist);
        return next(overview, TimerList.class);
    }

    /**
     * Builds a menu item whose context menu info reports the given row, as a long press on that
     * row would, so onContextItemSelected can be called directly.
     */
    private static RoboMenuItem contextItem(int id, final int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    @Test
    public void theTimerListShowsTheTimersInTimeOrderWithTheirBroadcasts() {
        TimerList timers = timerList();
        assertEquals(2, timers.getListAdapter().getCount());
        // The zap timer was set second but comes first because its broadcast is earlier.
        Timer first = (Timer) timers.getListAdapter().getItem(0);
        assertEquals("3", first.getEventType());
        assertEquals(zapped.getDescription(), first.getBroadcastName());
        Timer second = (Timer) timers.getListAdapter().getItem(1);
        assertEquals(recorded.getDescription(), second.getBroadcastName());
        // line1 joins the channel name, a colon and a line break with the broadcast's description.
        TextView line1 = (TextView) timers.getListAdapter().getView(1, null, timers.getListView()).findViewById(R.id.line1);
        assertEquals("ZDF:\n" + recorded.getDescription(), line1.getText().toString());
    }

    @Test
    public void deleteRemovesTheTimerFromTheBoxAndTheList() {
        TimerList timers = timerList();
        // Deleting row 0 removes the zap timer: the box keeps key 1 and drops key 2.
        timers.onContextItemSelected(contextItem(TimerList.CONTEXTMENU_DELETEITEM, 0));
        assertEquals(1, timers.getListAdapter().getCount());
        assertEquals("5", ((Timer) timers.getListAdapter().getItem(0)).getEventType());
        assertFalse(box.timers.containsKey(2));
        assertTrue(box.timers.containsKey(1));
    }

    @Test
    public void addingATimerIsComingSoon() {
        clickMenu(timerList(), "Add timer");
        assertEquals("Coming soon", toast());
    }

    /** Opens the edit screen for a row and waits until both pages are there */
    private SwipeTabs edit(TimerList timers, int position) {
        timers.onContextItemSelected(contextItem(TimerList.CONTEXTMENU_EDITITEM, position));
        SwipeTabs edit = next(timers, SwipeTabs.class);
        // Both pager pages must have views before the tests reach into their pickers.
        waitFor(() -> page(edit, 0).getView() != null && page(edit, 1).getView() != null);
        return edit;
    }

    /**
     * Adds minutes within one day and never changes the date: 23:50 plus 20 gives 1450 minutes,
     * shown as 0:10.
     */
    private static void later(TimePicker picker, int minutes) {
        int time = picker.getCurrentHour() * 60 + picker.getCurrentMinute() + minutes;
        picker.setCurrentHour(time / 60 % 24);
        picker.setCurrentMinute(time % 60);
    }

    @Test
    public void editMovesAZapTimersStart() {
        SwipeTabs edit = edit(timerList(), 0);
        TimerEditStart start = page(edit, 0);
        later((TimePicker) start.getView().findViewById(R.id.timepicker), 5);
        start.getView().findViewById(R.id.btn_ok).performClick();
        TimerList updated = next(edit, TimerList.class);
        // Five minutes later on the picker is 300 seconds later in the box's alarm.
        long moved = Long.parseLong(zapped.getStartSec()) + 300;
        assertEquals(moved, box.timers.get(2).alarm);
        assertEquals(String.valueOf(moved), ((Timer) updated.getListAdapter().getItem(0)).getAlarmTime());
    }

    @Test
    public void editMovesARecordTimersStop() {
        SwipeTabs edit = edit(timerList(), 1);
        TimerEditStop stop = page(edit, 1);
        later((TimePicker) stop.getView().findViewById(R.id.timepicker), 20);
        stop.getView().findViewById(R.id.btn_ok).performClick();
        next(edit, TimerList.class);
        // Only the stop moves, by 20 minutes or 1200 seconds; the alarm keeps its 180-second lead.
        assertEquals(Long.parseLong(recorded.getStartSec()) - 180, box.timers.get(1).alarm);
        assertEquals(Long.parseLong(recorded.getStopSec()) + 1200, box.timers.get(1).stop);
    }

    private static String shown(Fragment page) {
        DatePicker date = (DatePicker) page.getView().findViewById(R.id.datepicker);
        TimePicker time = (TimePicker) page.getView().findViewById(R.id.timepicker);
        // DatePicker months are zero based, but both pages pass through the same formatting, so
        // the comparison is unaffected.
        return date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth() + " " + time.getCurrentHour() + ":" + time.getCurrentMinute();
    }

    @Test
    public void theStopPageOfAZapTimerWithoutStopShowsItsStart() {
        SwipeTabs edit = edit(timerList(), 0);
        // With a stop of 0, the stop page is expected to show the zap timer's start.
        assertEquals(shown(page(edit, 0)), shown(page(edit, 1)));
    }

    @Test
    public void turningTheScreenWhileTheTimersLoadKeepsTheChangeAndClosesTheDialog() {
        SwipeTabs edit = edit(timerList(), 1);
        TimerEditStop stop = page(edit, 1);
        later((TimePicker) stop.getView().findViewById(R.id.timepicker), 20);
        stop.getView().findViewById(R.id.btn_ok).performClick();
        // The loading dialog is captured before recreate so that the old activity's dialog can be
        // checked afterwards. afterQueuedTasks waits for every AsyncTask queued so far, including
        // the timer load.
        Dialog loading = ShadowDialog.getLatestDialog();
        edit.recreate();
        afterQueuedTasks(); // the timers' load too
        assertFalse(loading.isShowing());
        assertEquals(Long.parseLong(recorded.getStopSec()) + 1200, box.timers.get(1).stop);
    }

    /** Has the box remind of Das Erste after the recorded broadcast: a timer neither recorded nor zapped */
    private void addReminder() {
        // The reminder is type 6, set 600 seconds after the recorded stop, so it sorts third.
        String at = String.valueOf(Long.parseLong(recorded.getStopSec()) + 600);
        assertTrue(NetClient.setTimer("6", at, at, "0", "44d00016dca", "0"));
    }

    @Test
    public void aRowReusedForATimerOfAnotherTypeShowsNoTypeIcon() {
        addReminder();
        TimerList timers = timerList();
        View recordRow = timers.getListAdapter().getView(1, null, timers.getListView());
        // The record row is handed in as the view to reuse, so the reminder row must not keep the
        // record row's type icon.
        View reminderRow = timers.getListAdapter().getView(2, recordRow, timers.getListView());
        assertNull(reminderRow.findViewById(R.id.timer_icon).getBackground());
    }

    @Test
    public void editingATimerOfAnotherTypeSendsNoEarlierCommandAgain() {
        addReminder();
        TimerList timers = timerList();
        timers.onContextItemSelected(contextItem(TimerList.CONTEXTMENU_DELETEITEM, 0));
        // After the delete, row 1 is the reminder. Confirming its edit must not send the earlier
        // remove request for key 2 a second time.
        SwipeTabs edit = edit(timers, 1);
        page(edit, 0).getView().findViewById(R.id.btn_ok).performClick();
        next(edit, TimerList.class);
        assertEquals(1, java.util.Collections.frequency(box.requests, "/control/timer?action=remove&id=2"));
    }

    @Test
    public void cancelLeavesTheTimerAsItWas() {
        SwipeTabs edit = edit(timerList(), 1);
        TimerEditStart start = page(edit, 0);
        later((TimePicker) start.getView().findViewById(R.id.timepicker), 5);
        start.getView().findViewById(R.id.btn_cancel).performClick();
        // Cancel finishes the edit screen, starts no list and leaves the box's alarm at its
        // original value.
        assertTrue(edit.isFinishing());
        assertEquals(Long.parseLong(recorded.getStartSec()) - 180, box.timers.get(1).alarm);
        assertNull(shadowOf(edit).getNextStartedActivity());
    }
}
