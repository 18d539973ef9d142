/*
 * Tests the box wizard and the start screen's connect button under Robolectric, each against a
 * NeutrinoBox started before and stopped after every test. The wizard tests walk the four wizard
 * pages through the Screens helpers. Each next call waits for the activity the current page
 * starts, checks its class and launches it. The tests then compare the row that NetClient's box
 * database holds. The connect tests skip the wizard and save boxes with saveBox, then check the
 * chosen box, toasts, the choice dialog and the requests or messages the box recorded.
 */
package com.valtalio;

import static com.valtalio.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.quavofen.Wizard_Page_1;
import com.quavofen.Wizard_Page_2;
import com.quavofen.Wizard_Page_3;
import com.quavofen.Wizard_Page_4;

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
public class WizardAndConnectTest {

    private NeutrinoBox box;

    @Before
    public void startBox() throws Exception {
        box = NeutrinoBox.start(0, "root", "secret");
    }

    @After
    public void stopBox() {
        box.stop();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void wizardSavesABoxInTheChosenSlot() {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        clickMenu(start, "Wizard");
        Wizard_Page_1 page1 = next(start, Wizard_Page_1.class);
        ((Spinner) page1.findViewById(R.id.spinner_box)).setSelection(1);
        // The spinner's selection reaches page1.data only once the main looper has run, so waitFor
        // idles it until slot index 1 shows up as "1".
        waitFor(() -> "1".equals(page1.data[0]));
        type(page1, R.id.textedit_enter_boxname, "Living room");
        click(page1, R.id.go_forward);
        Wizard_Page_2 page2 = next(page1, Wizard_Page_2.class);
        click(page2, R.id.toggleButton_home);
        click(page2, R.id.go_forward);
        Wizard_Page_3 page3 = next(page2, Wizard_Page_3.class);
        type(page3, R.id.textedit_enter_hostname, " 127.0.0.1 ");
        type(page3, R.id.textedit_enter_port, String.valueOf(box.port()));
        click(page3, R.id.go_forward);
        Wizard_Page_4 page4 = next(page3, Wizard_Page_4.class);
        type(page4, R.id.textedit_enter_username, "root");
        type(page4, R.id.textedit_enter_pwd, "secret");
        click(page4, R.id.btn_save);
        next(page4, StartScreen.class);

        // The expected row is slot, name, "0", host, port, user, password, the same order saveBox
        // passes to storeBoxData.
        assertEquals(Arrays.asList("1", "Living room", "0", "127.0.0.1", String.valueOf(box.port()), "root", "secret"),
                Arrays.asList(NetClient.getDatabaseManagerBoxes().getBoxData("1")));
    }

    @Test
    public void backFromPageTwoKeepsTheNameAndTheAccessType() {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        clickMenu(start, "Wizard");
        Wizard_Page_1 page1 = next(start, Wizard_Page_1.class);
        type(page1, R.id.textedit_enter_boxname, "Living room");
        click(page1, R.id.go_forward);
        Wizard_Page_2 page2 = next(page1, Wizard_Page_2.class);
        click(page2, R.id.toggleButton_world);
        click(page2, R.id.go_back);
        Wizard_Page_1 again = next(page2, Wizard_Page_1.class);
        // Idling lets the relaunched page 1 fill its name field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Living room", ((EditText) again.findViewById(R.id.textedit_enter_boxname)).getText().toString());
        click(again, R.id.go_forward);
        // Going forward a second time must bring page 2 back with world access still checked.
        assertTrue(((ToggleButton) next(again, Wizard_Page_2.class).findViewById(R.id.toggleButton_world)).isChecked());
    }

    @Test
    public void wizardAsksForAnAccessTypeAndForHostAndPort() {
        // Page 2 is launched directly with the seven-entry connectionData that page 1 would pass,
        // with only the slot and name filled in.
        Wizard_Page_2 page2 = launch(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), Wizard_Page_2.class)
                .putExtra("connectionData", new String[] { "0", "Box_1", null, null, null, null, null }));
        click(page2, R.id.go_forward);
        assertEquals("Please choose home or world access", toast());
        click(page2, R.id.toggleButton_world);
        click(page2, R.id.go_forward);
        Wizard_Page_3 page3 = next(page2, Wizard_Page_3.class);
        type(page3, R.id.textedit_enter_hostname, "box.example");
        click(page3, R.id.go_forward);
        // The port is left empty, so one missing field is enough for the toast, and no next page
        // may have been started.
        assertEquals("Please enter the host and the port", toast());
        assertNull(shadowOf(page3).getNextStartedActivity());
    }

    @Test
    public void connectWithoutABoxShowsAToast() {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        click(start, R.id.button_connect);
        // Nothing is saved in this test, so the button shows only this toast and opens no screen.
        assertEquals("No box saved yet: set one up with the wizard", toast());
    }

    @Test
    public void connectToTheOneBoxOpensItsOverviewAndGreetsTheBox() {
        saveBox(0, "Living room", box, "root", "secret");
        // With CoolTVsettings.A_OPTIONS[0] set, connecting must leave exactly one message on the
        // box, the connected popup.
        NetClient.mContext.getSharedPreferences("MySettingsFile", 0).edit().putBoolean(CoolTVsettings.A_OPTIONS[0], true).commit();
        connect();
        assertEquals("0", NetClient.choosenBox);
        assertEquals(Arrays.asList("popup: valtalio is connected"), box.messages);
    }

    @Test
    public void connectWithSeveralBoxesOffersAChoice() throws Exception {
        // The second box takes no credentials and is saved in slot 3 with empty user and password.
        NeutrinoBox other = NeutrinoBox.start(0, null, null);
        try {
            saveBox(0, "Living room", box, "root", "secret");
            saveBox(3, "Kitchen", other, "", "");
            StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
            click(start, R.id.button_connect);
            AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
            // Slots 0 and 3 appear as items 0 and 1, so clicking item 1 must make "3" the chosen
            // box.
            assertEquals("Kitchen", choice.getListView().getAdapter().getItem(1));
            shadowOf(choice).clickOnItem(1);
            next(start, Overview_Remote.class);
            assertEquals("3", NetClient.choosenBox);
            // The request log shows that the box picked from the dialog was contacted, not the one
            // in slot 0.
            assertTrue(other.requests.contains("/control/getMode"));
        } finally {
            other.stop();
        }
    }

    @Test
    public void connectToABoxThatIsDownShowsAnError() {
        saveBox(0, "Living room", box, "root", "secret");
        // The saved box is stopped first, so the connect attempt fails. The toast comes only after
        // that attempt, hence waitFor rather than an immediate check.
        box.stop();
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        click(start, R.id.button_connect);
        waitFor(() -> "The box could not be reached".equals(toast()));
    }
}
