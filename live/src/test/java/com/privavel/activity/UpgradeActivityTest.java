/*
 * Drives the upgrade screen under Robolectric against a local backend that serves the APK as a
 * proxy and records each request it receives. Every test builds the screen through start, which
 * turns backend-shaped JSON into an Upgrade, lets UpgradeActivity.start fire its intent, then
 * creates the activity from that intent so the extras travel as in the running program. Results
 * are read from the latest dialog, the latest toast, the next started activity and the file under
 * the app's files folder. The download runs in the background, so checks on it first wait through
 * waitFor.
 */
package com.privavel.activity;

import static com.privavel.Screens.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.privavel.bean.http.Upgrade;
import com.privavel.util.Configs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import stubs.LiveBackend;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    private static final String APK_URL = "http://apkapi.tvbackend.example/apk/valtalio.apk";

    /**
     * Started anew before each test and stopped after it, so its requests list holds only the
     * current test's traffic.
     */
    private LiveBackend backend;

    @Before
    public void startTheBackend() throws Exception {
        backend = LiveBackend.start(0).useAsProxy();
        // The last test sets this static flag to true; resetting it here keeps the silent install
        // try in place for the other tests.
        Configs.isAccount = false;
        // The FileProvider keeps the folders it saw first, as one program's run on a device has
        // one; Robolectric gives each test its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is not public, so reflection must open it; get(null) then reads it as a
        // static field.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopTheBackend() {
        backend.stop();
    }

    /** The screen as UpgradeActivity.start opens it for an update as the backend describes it */
    private static UpgradeActivity start(String url, String md5, int update) {
        // An update value of 1 marks a forced update (see
        // aForcedUpdateCanBeNeitherDeclinedNorCancelled), and an empty md5 gives an update that
        // came without a checksum.
        Upgrade upgrade = new Gson().fromJson("{\"version\":\"2.0\",\"comment\":\"faster zapping\",\"url\":\"" + url
                + "\",\"md5\":\"" + md5 + "\",\"update\":" + update + "}", Upgrade.class);
        UpgradeActivity.start(RuntimeEnvironment.getApplication(), upgrade);
        // getNextStartedActivity removes the intent from the queue, so later checks for started
        // screens see only what the screen itself starts.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup runs the create, start and resume steps, which is where the update dialog gets
        // shown.
        return Robolectric.buildActivity(UpgradeActivity.class, started).setup().get();
    }

    private static MaterialDialog dialog() {
        // Once confirm is clicked, the latest dialog is the progress dialog rather than the update
        // dialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static String md5OfTheApk() throws Exception {
        // BigInteger with signum 1 reads the digest as a positive number, and the %032X pad
        // restores leading zero digits it would drop, giving 32 uppercase hex characters.
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(LiveBackend.APK)));
    }

    private static File download() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "vcached/valtalio.apk");
    }

    /** The next screen that the program started, once there is one */
    private static Intent nextStarted() {
        // peek leaves the intent queued, so the get below returns the very intent that ended the
        // wait.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theUpdateDialogShowsTheVersionAndItsComment() {
        start(APK_URL, "", 0);
        assertEquals("Update", dialog().getTitleView().getText().toString());
        // The version and the comment are joined by a CRLF and a space.
        assertEquals("Version 2.0\r\n faster zapping", dialog().getContentView().getText().toString());
    }

    @Test
    public void confirmDownloadsChecksAndHandsTheUpdateToTheInstaller() throws Exception {
        start(APK_URL, md5OfTheApk(), 0);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Taken right after the click, while the progress dialog is the latest one.
        MaterialDialog progress = dialog();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(3072, progress.getMaxProgress()); // 3 MiB, shown in KiB
        assertEquals(3072, progress.getCurrentProgress());
        // The silent install is expected to fail with an IOException, reported in a toast, before
        // the installer screen is started.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                .startsWith(download().getPath() + " was not installed silently: java.io.IOException"));
        Intent install = nextStarted();
        assertEquals("content://com.valtalio.provider/vcached/valtalio.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(LiveBackend.APK.length, download().length());
        // The app adds the pkgname query to the APK URL it was given, and the backend records
        // requests without their scheme.
        assertEquals("apkapi.tvbackend.example/apk/valtalio.apk?pkgname=com.valtalio", backend.requests.get(0));
    }

    @Test
    public void anApkThatFailsTheMd5CheckOrHasNoneIsDeleted() {
        // A wrong checksum and a missing checksum must be treated alike.
        for (String md5 : new String[]{"0123456789abcdef0123456789abcdef", ""}) {
            // Cleared each round so that the wait below needs this round's toast, not the previous
            // one.
            ShadowToast.reset();
            start(APK_URL, md5, 0);
            dialog().getActionButton(DialogAction.POSITIVE).performClick();
            // Waits for the file to be gone as well, so the check does not depend on whether the
            // toast or the deletion comes first.
            waitFor(() -> ShadowToast.getLatestToast() != null && !download().exists());
            assertEquals(download().getPath() + " failed the MD5 check and was deleted", ShadowToast.getTextOfLatestToast());
            // No installer screen may be started for an APK that failed the check.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void aDownloadIsTriedTwiceThenGivenUp() {
        // A URL the backend does not answer with an APK, so every try fails and the request count
        // equals the number of tries.
        start("http://apkapi.tvbackend.example/fail/valtalio.apk", "", 0);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The update could not be downloaded.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.requests.size());
    }

    @Test
    public void aForcedUpdateCanBeNeitherDeclinedNorCancelled() {
        UpgradeActivity screen = start(APK_URL, "", 1);
        // A forced update hides the decline button, and the back key must leave both the dialog
        // and the screen open.
        assertEquals(View.GONE, dialog().getActionButton(DialogAction.NEGATIVE).getVisibility());
        dialog().onBackPressed();
        waitFor(() -> true);
        assertTrue(dialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cancelClosesTheScreen() {
        UpgradeActivity screen = start(APK_URL, "", 0);
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    public void withoutAnUpdateTheScreenCloses() {
        // A null update leaves nothing to offer, so the screen is expected to finish during setup.
        UpgradeActivity.start(RuntimeEnvironment.getApplication(), null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(UpgradeActivity.class, started).setup().get().isFinishing());
    }

    @Test
    public void aDebugDeviceDownloadsFromTheDevelopersHostAndAnAccountInstallsWithoutASilentTry() throws Exception {
        // A userdebug build type sends the download to the developer's host instead of APK_URL, as
        // the first recorded request shows.
        ShadowBuild.setType("userdebug");
        Configs.isAccount = true;
        start(APK_URL, md5OfTheApk(), 0);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("content://com.valtalio.provider/vcached/valtalio.apk", nextStarted().getData().toString());
        assertEquals("203.0.113.10:8081/tomcat/valtalio.apk?pkgname=com.valtalio", backend.requests.get(0));
        // With the account flag set there is no silent try, so no toast appears and the installer
        // is started directly.
        assertNull(ShadowToast.getLatestToast());
    }
}
