package com.valtalio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.android.internal.view.menu.MenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.NeutrinoBox;

/** Drives the app's screens as a user would, for the tests. */
public final class Screens {

    private Screens() { }

    /** Runs what is due on the main thread until the condition holds; the app's threads run meanwhile */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the AsyncTasks queued so far are done: a task queued behind them has run */
    public static void afterQueuedTasks() {
        AsyncTask<Void, Void, Void> behind = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... none) { return null; }
        }.execute();
        waitFor(() -> behind.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Starts the activity that the intent names, as the system would */
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            @SuppressWarnings("unchecked")
            T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start another one and starts that, checking its class */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!expected.getName().equals(started[0].getComponent().getClassName()))
            fail("started " + started[0].getComponent().getClassName() + ", not " + expected.getName());
        return launch(started[0]);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Clicks the item of the activity's options menu or of one of its submenus */
    public static void clickMenu(Activity activity, String title) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        for (int i = 0; i < menu.size(); i++)
            for (int j = 0; menu.getItem(i).hasSubMenu() && j < menu.getItem(i).getSubMenu().size(); j++) {
                MenuItem item = menu.getItem(i).getSubMenu().getItem(j);
                if (title.equals(item.getTitle().toString())) {
                    menu.performItemAction(item, 0);
                    return;
                }
            }
        fail("no menu item " + title);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves a box in the slot, as the wizard does */
    public static void saveBox(int slot, String name, NeutrinoBox box, String user, String password) {
        NetClient.getDatabaseManagerBoxes().storeBoxData(String.valueOf(slot), name, "0", "127.0.0.1",
                String.valueOf(box.port()), user, password);
    }

    /** Refreshes the bouquets from Overview_Remote's menu and opens the bouquet screen */
    public static com.welrator.SwipeTabs refreshBouquets(Overview_Remote overview) {
        clickMenu(overview, "Refresh bouquets");
        return next(overview, com.welrator.SwipeTabs.class);
    }

    /** The page of a screen's pager */
    public static <T extends android.support.v4.app.Fragment> T page(Activity activity, int position) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.pager);
        @SuppressWarnings("unchecked")
        T page = (T) ((com.bratalin.MyFragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return page;
    }

    /** Checks or unchecks a row of a bouquet list and waits until its channels are loaded or deleted */
    public static void toggleBouquet(com.welrator.SwipeTabs bouquets, int page, int row) {
        android.support.v4.app.ListFragment list = page(bouquets, page);
        list.getListView().performItemClick(null, row, row);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** Saves the box alone in slot 0 and connects to it */
    public static Overview_Remote connect(NeutrinoBox box) {
        saveBox(0, "Living room", box, "", "");
        return connect();
    }

    /** Checks that liveStream.m3u holds the channel's stream and that a video viewer was asked to show it */
    public static void assertLiveStream(String channelId) throws java.io.IOException {
        java.io.File playlist = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "liveStream.m3u");
        org.junit.Assert.assertEquals("http://127.0.0.1:31339/id=" + channelId, new String(java.nio.file.Files.readAllBytes(playlist.toPath())));
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        org.junit.Assert.assertEquals("video/*", viewer.getType());
    }

    /** Connects to the box saved alone from the start screen and opens Overview_Remote */
    public static Overview_Remote connect() {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        click(start, R.id.button_connect);
        return next(start, Overview_Remote.class);
    }
}
