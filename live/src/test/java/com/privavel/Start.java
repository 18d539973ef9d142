package com.privavel;

import android.app.Application;
import android.app.Dialog;

import com.privavel.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.LiveBackend;

/**
 * The live program's start on its host, Robolectric: the backend stand-in of stubs/ comes up on
 * 127.0.0.1 (the program's hosts point at it), then MyApplication and the launcher activity
 * MainActivity, whose permissions are granted as the system would on the user's yes; what the
 * screen shows is printed. The command is in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        LiveBackend backend = LiveBackend.start(0).useAsProxy();
        System.out.println("live backend stand-in on 127.0.0.1:" + backend.port());

        Application app = RuntimeEnvironment.getApplication();
        String launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName();
        MainActivity screen = Screens.startMain(Robolectric.buildActivity(Class.forName(launcher).asSubclass(MainActivity.class)));
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        System.out.println("application " + app.getClass().getName() + ", screen " + screen.getClass().getName());
        System.out.print(Screens.text(screen));
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog \"" + dialog.getWindow().getAttributes().getTitle() + "\"");
        System.out.print(Screens.text(dialog.getWindow().getDecorView()));
        backend.stop();
    }
}
