package com.privavel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privavel.activity.LiveIndexActivity;
import com.privavel.activity.LivePlayerActivity;
import com.privavel.activity.MainActivity;
import com.valtalio.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Drives the live program's screens as a user and the system would, for the tests and the start. */
public final class Screens {

    private Screens() { }

    /** Runs what is due on the main thread until the condition holds; the program's threads run meanwhile */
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

    /** As waitFor, the main thread's clock running on meanwhile (its timers fall due) */
    public static void runUntil(BooleanSupplier condition) {
        waitFor(() -> {
            later(100);
            return condition.getAsBoolean();
        });
    }

    /** The programme shown began at this hour in the zone (or at the last, just past its turn) */
    public static boolean showsTheHourIn(String zone, String shown) {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(zone));
        return shown.equals(String.format(Locale.US, "%02d:00", now.getHour()))
                || shown.equals(String.format(Locale.US, "%02d:00", now.minusMinutes(1).getHour()));
    }

    /** Starts MainActivity and grants the permissions it asks for, as the system would on the user's yes */
    public static MainActivity startMain(ActivityController<MainActivity> controller) {
        MainActivity main = controller.setup().get();
        String[][] asked = {{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                {Manifest.permission.READ_PHONE_STATE}};
        int[] codes = {main.RC_STORAGE_PERM, main.RC_PHONE_PERM};
        for (int i = 0; i < 2; i++) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[i]);
            int[] granted = new int[asked[i].length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            main.onRequestPermissionsResult(codes[i], asked[i], granted);
        }
        return main;
    }

    public static MainActivity startMain() {
        return startMain(Robolectric.buildActivity(MainActivity.class));
    }

    /** Lets the main thread's clock run on by that many milliseconds, running what falls due */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses and releases the key as the remote control would */
    public static void press(Activity activity, int... keyCodes) {
        for (int keyCode : keyCodes) {
            activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    /** Opens the live index behind the login (as a login would), once it shows the backend's channels */
    public static LiveIndexActivity openIndex() {
        MainActivity main = startMain();
        LiveIndexActivity.start(main);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LiveIndexActivity index = Robolectric.buildActivity(LiveIndexActivity.class, started).setup().get();
        ListView categories = index.findViewById(R.id.index_categories);
        waitFor(() -> categories.getAdapter() != null);
        return index;
    }

    /** Picks the category and the channel in the live index: the player it opens */
    public static LivePlayerActivity openPlayer(int classifyPos, int channelPos) {
        return playerScreen(classifyPos, channelPos).get();
    }

    /** As openPlayer, the player's screen, for the system to end it */
    public static ActivityController<LivePlayerActivity> playerScreen(int classifyPos, int channelPos) {
        LiveIndexActivity index = openIndex();
        shadowOf((ListView) index.findViewById(R.id.index_categories)).performItemClick(classifyPos);
        shadowOf((ListView) index.findViewById(R.id.index_channels)).performItemClick(channelPos);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LivePlayerActivity.class, started).setup();
    }

    /** The text of every shown TextView under the view, one per line */
    public static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            text.append(view.getClass().getSimpleName()).append(" \"").append(((TextView) view).getText()).append("\"\n");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text.append(text(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }
}
