/*
 * Tests the start screen, building it fresh in each test. A NewsFeed is started only by the tests
 * that need one, and the After method stops whichever of the two fields was set, which is why it
 * checks for null. Tests move to other screens with Screens.next and check toasts, dialogs and
 * saved preferences.
 */
package com.valtalio;

import static com.valtalio.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.quavofen.Wizard_Page_1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.NeutrinoBox;
import stubs.NewsFeed;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    private NeutrinoBox box;
    private NewsFeed feed;

    @After
    public void stopStandIns() {
        if (box != null) box.stop();
        if (feed != null) feed.stop();
    }

    @Test
    public void startsFromTheManifestWithItsButtonsAndMenu() {
        // Launching through the package's launch intent checks the manifest's launcher entry and
        // its application class together.
        StartScreen start = launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valtalio"));
        assertTrue(start.getApplication() instanceof NetClient);
        assertTrue(start.findViewById(R.id.button_connect).isShown());
        assertTrue(start.findViewById(R.id.button_rss_round).isShown());
        clickMenu(start, "Wizard");
        next(start, Wizard_Page_1.class);
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        clickMenu(start, "About");
        // The About dialog is awaited with waitFor instead of being read right after the menu
        // click.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("valtalio", shadowOf(about).getTitle().toString());
        assertTrue(shadowOf(about).getMessage().toString().endsWith("Version 1.0"));
    }

    @Test
    public void settingsAreSavedOnBack() {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        clickMenu(start, "Settings");
        CoolTVsettings settings = next(start, CoolTVsettings.class);
        ListView list = settings.getListView();
        // Clicking the second row toggles the second option, so options 0 and 2 are expected false
        // and option 1 true.
        list.performItemClick(list.getChildAt(1), 1, 1);
        settings.onBackPressed();
        // Back must return to StartScreen and must have saved the choices by then.
        next(settings, StartScreen.class);
        SharedPreferences saved = settings.getSharedPreferences("MySettingsFile", 0);
        // Each getBoolean default is the opposite of the expected value, so an option that was
        // never saved fails its check.
        assertFalse(saved.getBoolean(CoolTVsettings.A_OPTIONS[0], true));
        assertTrue(saved.getBoolean(CoolTVsettings.A_OPTIONS[1], false));
        assertFalse(saved.getBoolean(CoolTVsettings.A_OPTIONS[2], true));
    }

    @Test
    public void newsShowsTheFeedsArticles() throws Exception {
        feed = NewsFeed.start(0).useAsProxy();
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        click(start, R.id.button_rss_round);
        RSSFeeds news = next(start, RSSFeeds.class);
        // The feed is expected to yield three articles; each item's toString carries its title and
        // text fields.
        assertEquals(3, news.getListAdapter().getCount());
        assertTrue(news.getListAdapter().getItem(1).toString().contains("title=Web interface updated"));
        assertTrue(news.getListAdapter().getItem(1).toString().contains("text=The box's web interface now shows <b>timers</b>"));
    }

    @Test
    public void newsFromAnUnreachableFeedShowsAToast() throws Exception {
        feed = NewsFeed.start(0).useAsProxy();
        // Starting and then stopping the feed leaves it registered but unreachable, so the news
        // load fails. The toast is awaited because it follows that failure.
        feed.stop();
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        click(start, R.id.button_rss_round);
        waitFor(() -> "No news available".equals(toast()));
        // No RSSFeeds screen may be started.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
