/*
 * Opens the remote from the overview connected to a NeutrinoBox stub and waits until both pages
 * have views. A key press starts an intent service that Robolectric does not run by itself, so
 * press builds and runs it by hand, as the system would. box.keys and box.requests record what
 * reaches the box. The tests cover keys from both pages, sixty presses in a row, the Screenshot
 * menu item, and Back on the second page.
 */
package com.elsanor;

import static com.valtalio.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.valtalio.Overview_Remote;
import com.valtalio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubs.NeutrinoBox;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

    private NeutrinoBox box;
    private ActionBarSwipeTabsActivity remote;

    @Before
    public void openTheRemote() throws Exception {
        box = NeutrinoBox.start(0, null, null);
        Overview_Remote overview = com.valtalio.Screens.connect(box);
        click(overview, R.id.btn_remote);
        remote = next(overview, ActionBarSwipeTabsActivity.class);
        // The pager creates the page views later, so keys can only be found once both exist.
        waitFor(() -> page(remote, 0).getView() != null && page(remote, 1).getView() != null);
    }

    @After
    public void stopBox() {
        box.stop();
    }

    /** Presses a key of a page and runs the service it starts, as the system would */
    private void press(int page, int key) {
        page(remote, page).getView().findViewById(key).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Flags 0 and start id 1 deliver the started intent to the service once.
        Robolectric.buildIntentService(RemoteIntentService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void keysOfBothPagesReachTheBox() {
        press(0, R.id.btn_menu);
        waitFor(() -> box.keys.size() == 1);
        press(1, R.id.btn_7);
        waitFor(() -> box.keys.size() == 2);
        assertEquals(Arrays.asList("KEY_SETUP", "KEY_7"), box.keys);
    }

    @Test
    public void moreThanFiftyKeyPressesAllReachTheBox() {
        // Sixty presses, more than fifty, each run as a separate service start.
        for (int i = 0; i < 60; i++) press(1, R.id.btn_7);
        waitFor(() -> box.keys.size() == 60);
    }

    @Test
    public void theScreenshotItemShowsTheBoxsScreen() {
        clickMenu(remote, "Screenshot");
        // The last two requests are the screenshot command and then the fetch of the image file it
        // wrote.
        assertEquals(Arrays.asList("/control/exec?Y_Tools&fbshot&fb&/tmp/a.png", "/tmp/a.png"),
                box.requests.subList(box.requests.size() - 2, box.requests.size()));
        ImageView screenshot = (ImageView) remote.findViewById(R.id.img_screenshot);
        // Checks that the image was decoded and shown, by the width of the bitmap.
        assertEquals(800, ((BitmapDrawable) screenshot.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void backOnTheSecondPageReturnsToTheOverview() {
        ((ViewPager) remote.findViewById(R.id.pager)).setCurrentItem(1);
        // Moving the pager also selects the matching tab, through the page listener set in
        // showAsTabs.
        assertEquals(1, remote.getSupportActionBar().getSelectedNavigationIndex());
        remote.onBackPressed();
        // Fails unless Back started the overview screen.
        next(remote, Overview_Remote.class);
    }
}
