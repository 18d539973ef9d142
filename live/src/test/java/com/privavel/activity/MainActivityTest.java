/*
 * Exercises the start screen's login and what surrounds it under Robolectric, with the backend
 * object as proxy recording requests, MAC headers and reports. Tests reach the screen through
 * Screens.startMain and then wait for a LoginDialog or for the info text to change. Before each
 * test the static server hosts and account mode are reset, and afterwards every activity built
 * through screen() is paused, stopped and destroyed. The last tests throw on a separate thread to
 * check crash reporting and call MainPresenter.isExpired for the expiry rule.
 */
package com.privavel.activity;

import static com.privavel.Screens.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privavel.Screens;
import com.privavel.base.MyApplication;
import com.privavel.dialog.LoginDialog;
import com.privavel.util.Configs;
import com.privavel.util.SharedPreferencesUtils;
import com.valtalio.R;

import core.live.api.config.AppInfo;
import core.kit.crash.CrashHandler;
import core.live.presenter.MainPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubs.LiveBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final List<ActivityController<?>> screens = new ArrayList<>();
    private LiveBackend backend;

    @Before
    public void startTheBackend() throws Exception {
        backend = LiveBackend.start(0).useAsProxy();
        AppInfo.server = new AppInfo.Server();
        // Account mode is static and some tests turn it off, server selection among them, so it is
        // set on again before each one.
        Configs.isAccount = true;
    }

    @After
    public void stopTheBackend() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        backend.stop();
    }

    /** The screen, to be destroyed after the test (else it stays registered and answers later logins) */
    private <T extends Activity> ActivityController<T> screen(ActivityController<T> controller) {
        screens.add(controller);
        return controller;
    }

    private MainActivity startMain() {
        // Screens.startMain receives the controller already registered for teardown.
        return Screens.startMain(screen(Robolectric.buildActivity(MainActivity.class)));
    }

    private static String info(MainActivity main) {
        return main.mtv_info.getText().toString();
    }

    private LoginDialog loginDialog() {
        // Waits until the newest dialog is a LoginDialog that is showing before handing it back.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
        return (LoginDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aSavedAccountLogsInAndComesBackExpired() {
        // A saved account logs in without the dialog. The request carries the account and passwd
        // plus a MAC header. The past expiry is shown as day, short month and year, and the dialog
        // comes back.
        SharedPreferencesUtils.saveAccount(RuntimeEnvironment.getApplication(), "anna", "geheim");
        MainActivity main = startMain();
        waitFor(() -> !info(main).isEmpty());
        assertEquals(" (30-Nov-2025 expired)", info(main));
        assertTrue(loginDialog().isShowing());
        assertEquals("apkapi.tvbackend.example/api/login?account=anna&passwd=geheim", backend.requests.get(0));
        assertNotNull(backend.macHeaders.get(0));
    }

    @Test
    public void theLoginDialogSendsTheAccountShowsARefusalAndStaysForTheNextTry() {
        MainActivity main = startMain();
        LoginDialog dialog = loginDialog();
        ((EditText) dialog.findViewById(R.id.login_name)).setText("carl");
        ((EditText) dialog.findViewById(R.id.login_passwd)).setText("falsch");
        dialog.findViewById(R.id.login_ok).performClick();
        waitFor(() -> !info(main).isEmpty());
        // A refusal fills the info text as the backend words it. The typed account is saved all
        // the same, and the dialog stays open for the next try.
        assertEquals("login 1003 carl refused", info(main));
        assertEquals("carl", SharedPreferencesUtils.getAccount(main));
        assertFalse(main.isFinishing());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.login_name)).setText("bernd");
        ((EditText) dialog.findViewById(R.id.login_passwd)).setText("tv2024");
        dialog.findViewById(R.id.login_ok).performClick();
        waitFor(() -> info(main).endsWith("expired)"));
        assertEquals(" (15-Jun-2024 expired)", info(main));
    }

    @Test
    public void withoutANetworkItOffersTheWifiSettingsOrTheExit() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the dialog's positive button asks for the Wi-Fi settings with a
        // result and the negative finishes the screen. Nothing is requested.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = startMain();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("No network", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(main.isFinishing());
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void backOverTheLoginDialogClosesEveryScreenOfTheProgram() {
        MainActivity main = startMain();
        // An index screen is open as well, and back over the login dialog finishes both screens,
        // not only the start screen.
        LiveIndexActivity index = screen(Robolectric.buildActivity(LiveIndexActivity.class)).setup().get();
        LoginDialog dialog = loginDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(index.isFinishing());
    }

    @Test
    public void theLiveIndexShowsTheBackendsCategoriesAndChannels() {
        MainActivity main = startMain();
        LiveIndexActivity.start(main);
        // start only records its intent, which is taken here and used to build the index.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LiveIndexActivity index = screen(Robolectric.buildActivity(LiveIndexActivity.class, started)).setup().get();
        ListView categories = index.findViewById(R.id.index_categories);
        ListView channels = index.findViewById(R.id.index_channels);
        waitFor(() -> categories.getAdapter() != null);
        // Categories begin with all channels and favourites, five in all, and six channels show at
        // first.
        assertEquals("All channels", categories.getAdapter().getItem(0).toString());
        assertEquals("Favorites", categories.getAdapter().getItem(1).toString());
        assertEquals(5, categories.getAdapter().getCount());
        assertEquals(6, channels.getAdapter().getCount());
        assertEquals("1 Nachrichten Eins", channels.getAdapter().getItem(0).toString());
        // Category 3 holds two channels numbered from 4; category 4 shows none.
        shadowOf(categories).performItemClick(3);
        assertEquals(2, channels.getAdapter().getCount());
        assertEquals("4 Fussball Live", channels.getAdapter().getItem(0).toString());
        shadowOf(categories).performItemClick(4); // Adult, behind a password
        assertEquals(0, channels.getAdapter().getCount());
    }

    @Test
    public void serverSelectionSetsTheHostsAndLogsInThroughThem() {
        MainActivity main = startMain();
        loginDialog().dismiss();
        ServerSelectCallback callback = new ServerSelectCallback();
        callback.activity = main;
        // A list dialog that the callback can close; positions 0, 3 and 5, chosen below, are
        // local, test account and production account.
        MaterialDialog list = new MaterialDialog.Builder(main).items("local", "local account", "test", "test account",
                "production", "production account").itemsCallback(callback).show();

        callback.onSelection(list, null, 0, "local");
        waitFor(() -> !list.isShowing());
        assertTrue(AppInfo.localServer);
        assertFalse(Configs.isAccount);
        assertEquals("192.168.0.203:8888", AppInfo.server.wsHost);
        assertEquals("192.168.0.203:8088", AppInfo.server.ptjHost);
        waitFor(() -> !backend.requests.isEmpty());
        assertTrue(backend.requests.get(0), backend.requests.get(0).startsWith("192.168.0.203:8080/api/login?mac="));

        // Test account turns on both its flag and account mode and switches the hosts to the test
        // names.
        callback.onSelection(list, null, 3, "test account");
        waitFor(() -> AppInfo.testServer && Configs.isAccount);
        assertEquals("testapkapi.tvbackend.example", AppInfo.server.apkHost);
        assertEquals("testptjapi.tvbackend.example", AppInfo.server.ptjHost);

        SharedPreferencesUtils.saveAccount(main, "bernd", "tv2024");
        // Production with a saved account clears both server flags and logs in with that account.
        callback.onSelection(list, null, 5, "production account");
        waitFor(() -> info(main).endsWith("expired)"));
        assertFalse(AppInfo.testServer || AppInfo.localServer);
        assertEquals("testapkapi.tvbackend.example/api/login?account=bernd&passwd=tv2024",
                backend.requests.get(backend.requests.size() - 1));
    }

    @Test
    public void showAndHideLoadingNestAndTheAnimationFollowsTheOutermost() {
        MainActivity main = startMain();
        loginDialog();
        // Show and hide nest like a counter: after two shows and one hide the animation is still
        // visible, and only the second hide makes it invisible.
        main.showLoading();
        main.showLoading();
        main.hideLoading();
        assertEquals(View.VISIBLE, main.mLoadingAnim.getVisibility());
        main.hideLoading();
        assertEquals(View.INVISIBLE, main.mLoadingAnim.getVisibility());
    }

    @Test
    public void anExpiryIsShownAsDayMonthYearOrAsReceived() {
        MainActivity main = startMain();
        // An ISO date is reformatted, so 2024-02-29 gives 29-Feb-2024; text that is not a date is
        // shown unchanged.
        main.showRelogin("2024-02-29");
        assertEquals(" (29-Feb-2024 expired)", info(main));
        main.showRelogin("soon");
        assertEquals(" (soon expired)", info(main));
    }

    @Test
    public void outsideAccountModeTheDeviceLogsInByItsMac() {
        Configs.isAccount = false;
        SharedPreferencesUtils.saveAccount(RuntimeEnvironment.getApplication(), "anna", "geheim");
        MainActivity main = startMain();
        waitFor(() -> !info(main).isEmpty());
        // With account mode off the saved account is ignored. The MAC is sent with each colon
        // encoded as %3A, and the refusal names the device by its MAC.
        assertEquals("apkapi.tvbackend.example/api/login?mac=" + AppInfo.Constants.mac.replace(":", "%3A"), backend.requests.get(0));
        assertEquals("login 1003 device " + AppInfo.Constants.mac + " refused", info(main));
    }

    @Test
    public void theReloginExtraAsksAgainInsteadOfUsingTheSavedAccount() {
        SharedPreferencesUtils.saveAccount(RuntimeEnvironment.getApplication(), "anna", "geheim");
        // The relogin extra makes the start screen show the dialog and send nothing, even with an
        // account saved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("relogin", Configs.APP_RELOGIN);
        Screens.startMain(screen(Robolectric.buildActivity(MainActivity.class, intent)));
        assertTrue(loginDialog().isShowing());
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void anUncaughtExceptionIsReportedToTheBackend() throws Exception {
        startMain();
        // Waits until the crash handler is the default and not handling anything before the crash
        // is thrown.
        waitFor(() -> Thread.getDefaultUncaughtExceptionHandler() == CrashHandler.getInstance() && !CrashHandler.getInstance().handling);
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        // Reports are copied before streaming, as the backend may add to them meanwhile; one with
        // action crash and the message in info is expected.
        waitFor(() -> new ArrayList<>(backend.reports).stream().anyMatch(r -> "crash".equals(r.get("action")) && r.get("info").contains("boom")));
    }

    @Test
    public void aCrashAfterTwoStartsIsReportedOnceAndHandedOnOnceToTheHandlerThatWasThereBefore() throws Exception {
        // The default handler is swapped for one that records what reaches it, and finally puts
        // the earlier handler back.
        Thread.UncaughtExceptionHandler kept = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            startMain();
            LoginDialog first = loginDialog();
            startMain();
            // The second start shows up as a LoginDialog other than the first.
            waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof LoginDialog);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("twice");
            });
            crashing.start();
            crashing.join();
            // Two starts must not chain the crash handling twice: the earlier handler gets the
            // exception once, and the backend gets one report.
            assertEquals(1, handedOn.size());
            waitFor(() -> new ArrayList<>(backend.reports).stream().anyMatch(r -> r.get("info").contains("twice")));
            assertEquals(1, new ArrayList<>(backend.reports).stream().filter(r -> r.get("info").contains("twice")).count());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(kept);
        }
    }

    @Test
    public void aLoginRunsOutBeforeTodayOrWithoutADate() {
        // Dates are ISO strings; today and later dates have not run out.
        assertFalse(MainPresenter.isExpired(LocalDate.now().plusDays(1).toString()));
        assertFalse(MainPresenter.isExpired(LocalDate.now().toString()));
        assertTrue(MainPresenter.isExpired(LocalDate.now().minusDays(1).toString()));
        // An empty string, a non-date, or a date with trailing text all count as expired.
        assertTrue(MainPresenter.isExpired(""));
        assertTrue(MainPresenter.isExpired("soon"));
        assertTrue(MainPresenter.isExpired(LocalDate.now().plusDays(1) + "x"));
    }
}
