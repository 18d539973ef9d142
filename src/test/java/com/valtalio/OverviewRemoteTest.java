/*
 * Exercises the Overview_Remote screen against a NeutrinoBox from the stubs package. Each test
 * starts a fresh box, saves it in slot 0 and reaches the screen through Screens.connect. It then
 * clicks buttons or menu items and checks one of three things: the toast, the next activity
 * started, or what the box recorded in its requests, messages and state fields. The box is stopped
 * after every test, so nothing recorded carries over. The NetClient test calls the client's static
 * methods directly and relies on the box chosen during setup.
 */
package com.valtalio;

import static com.valtalio.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubs.NeutrinoBox;

@RunWith(RobolectricTestRunner.class)
public class OverviewRemoteTest {

    private NeutrinoBox box;
    private Overview_Remote overview;

    @Before
    public void connect() throws Exception {
        box = NeutrinoBox.start(0, null, null);
        // Screens.connect saves the box alone in slot 0 and presses connect on the start screen,
        // so every test begins on the Overview_Remote that this opens.
        overview = Screens.connect(box);
    }

    @After
    public void stopBox() {
        box.stop();
    }

    @Test
    public void messagesReachTheBoxWholeAsPopupOrMessage() {
        click(overview, R.id.btn_message);
        Message message = next(overview, Message.class);
        // The ampersand, hash, percent sign and line break must all reach the box unchanged,
        // because the assertion below compares the recorded text character by character.
        String text = "Essen & Trinken\nTor #2 gefallen, Rabatt 50% heute";
        ((EditText) message.findViewById(R.id.et_message)).setText(text);
        // The first send uses the screen's default choice, which the expected list records as a
        // popup. Selecting the message radio button makes the second send arrive as a message, so
        // the order of the two entries matters.
        click(message, R.id.btn_send);
        click(message, R.id.rbtn_message);
        click(message, R.id.btn_send);
        assertEquals(Arrays.asList("popup: " + text, "message: " + text), box.messages);
    }

    @Test
    public void aBoxWithoutTimersShowsTheTimerListError() {
        click(overview, R.id.btn_timerlist);
        // The error toast arrives only after the failed timer list load, so the test polls with
        // waitFor instead of reading the toast right after the click.
        waitFor(() -> overview.getString(R.string.toast_error_loading_timerlist).equals(toast()));
        // When loading failed, no TimerList may be started.
        assertNull(shadowOf(overview).getNextStartedActivity());
    }

    @Test
    public void withTheBoxsTablesMissingEpgAndSelectBouquetsShowTheirToasts() {
        SQLiteDatabase db = new DatabaseManagerBouquets(overview).getWritableDatabase();
        // The _0 suffix matches slot 0, where Screens.connect saved the box; dropping both tables
        // leaves the EPG button and the bouquet selection nothing stored to read.
        db.execSQL("DROP TABLE table_channels_0");
        db.execSQL("DROP TABLE table_bouquets_0");
        db.close();
        click(overview, R.id.btn_epg);
        assertEquals(overview.getString(R.string.toast_read_bouquets), toast());
        // clickMenu searches only submenu items, so "Select bouquets" must sit inside a submenu of
        // the options menu.
        clickMenu(overview, "Select bouquets");
        assertEquals(overview.getString(R.string.toast_refresh_bouquets), toast());
    }

    @Test
    public void eachBoxInfoButtonShowsTheBoxsReport() {
        click(overview, R.id.btn_info);
        Overview_BoxInfo menu = next(overview, Overview_BoxInfo.class);
        int[] buttons = { R.id.btn_kernel, R.id.btn_processes, R.id.btn_memory, R.id.btn_cpu_info, R.id.btn_mem_info,
                R.id.btn_partitions, R.id.btn_mtd, R.id.btn_statistics, R.id.btn_version, R.id.btn_update };
        // buttons and requests are parallel arrays: the button at index i must cause exactly the
        // one request at index i, so the two must be kept in the same order.
        String[] requests = { "/control/exec?Y_Tools&kernel-stack", "/control/exec?Y_Tools&ps", "/control/exec?Y_Tools&free",
                "/control/exec?Y_Tools&proc&cpuinfo", "/control/exec?Y_Tools&proc&meminfo", "/control/exec?Y_Tools&proc&partitions",
                "/control/exec?Y_Tools&proc&mtd", "/control/exec?Y_Tools&proc&stat", "/control/exec?Y_Tools&proc&version",
                "/Y_Info_Updates.yhtm" };
        for (int i = 0; i < buttons.length; i++) {
            // Clearing before each click lets the assertion demand exactly one request; for
            // example, the cpu info button must send only /control/exec?Y_Tools&proc&cpuinfo.
            box.requests.clear();
            click(menu, buttons[i]);
            BoxInfo info = next(menu, BoxInfo.class);
            assertEquals(Arrays.asList(requests[i]), box.requests);
            assertEquals(((Button) menu.findViewById(buttons[i])).getText(), info.getTitle());
            // The report is taken from the HTML last loaded into the BoxInfo WebView with a base
            // URL.
            String shown = shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
            assertFalse(shown.isEmpty());
            // Two buttons also get a content check: the version report must begin the way the
            // Linux /proc/version text does, and the update page must carry the box's version
            // string.
            if (buttons[i] == R.id.btn_version) assertTrue(shown.startsWith("Linux version"));
            if (buttons[i] == R.id.btn_update) assertTrue(shown.contains("Neutrino stand-in 1.0"));
        }
    }

    @Test
    public void boxInfoWithoutAReportShowsAToast() {
        // BoxInfo is started with only a title extra and no report, so it is expected to show a
        // toast instead of a page.
        Robolectric.buildActivity(BoxInfo.class, new Intent().putExtra("title", "Kernel messages")).setup();
        assertEquals("No box information received", toast());
    }

    @Test
    public void thePowerMenuSwitchesTheBox() {
        // Dialog items 0 to 3 map in order to standby off, standby on, shutdown and reboot. Each
        // pass reopens the dialog, so every item is chosen from a freshly shown one.
        String[] expected = { "/control/standby?off", "/control/standby?on", "/control/shutdown", "/control/exec?Y_Tools&yreboot" };
        for (int item = 0; item < 4; item++) {
            click(overview, R.id.btn_power);
            AlertDialog power = ShadowAlertDialog.getLatestAlertDialog();
            // The requests are cleared after the dialog opens, so only the request of the chosen
            // item is compared.
            box.requests.clear();
            shadowOf(power).clickOnItem(item);
            assertEquals(Arrays.asList(expected[item]), box.requests);
            if (item == 1) assertTrue(box.standby);
        }
        // The loop ends with the reboot item, which leaves the box's power field at "rebooting".
        assertEquals("rebooting", box.power);
    }

    @Test
    public void liveStreamHandsTheCurrentChannelsStreamToAVideoViewer() throws Exception {
        box.currentChannel = "44d00016e18";
        click(overview, R.id.btn_livestream);
        assertLiveStream("44d00016e18");
    }

    @Test
    public void netClientsOtherCallsWorkAgainstTheBox() {
        NetClient.setmode(NetClient.MODE_RADIO);
        // The mode field is read right after setmode, so the call must have reached the box before
        // it returns.
        assertEquals("radio", box.mode);
        NetClient.zapTo("44d00016e18");
        // The current channel comes back with the box's trailing newline kept.
        assertEquals("44d00016e18\n", NetClient.getCurrentChannel());
        // A config lookup returns the value for a known key and null for an unknown one.
        assertEquals("/var/tuxbox/icons/logo", NetClient.getNeutrinoConfigValue("logo_hdd_dir"));
        assertNull(NetClient.getNeutrinoConfigValue("logo"));
        String[] now = null;
        // Each line starts with the channel id and a space. The split limit of 5 keeps the fifth
        // field whole even if it holds spaces. Field 3 is the key passed to getBroadcastInfo, and
        // field 4 is the text that both of the following checks expect.
        for (String line : NetClient.getCurrentBroadcastOfAllChannels())
            if (line.startsWith("44d00016e18 ")) now = line.split(" ", 5);
        assertTrue(NetClient.getCurrentBroadcastInfo().startsWith("ZDF, ") && NetClient.getCurrentBroadcastInfo().endsWith(", " + now[4]));
        assertEquals(now[4], NetClient.getBroadcastInfo(now[3])[0]);
    }

    @Test
    public void socialIsComingSoon() {
        click(overview, R.id.btn_social);
        assertEquals("Coming soon", toast());
    }
}
