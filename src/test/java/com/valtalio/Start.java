/*
 * Starts a NeutrinoBox and a NewsFeed, registering the feed through useAsProxy, and prints both
 * ports. It then builds whatever activity the package's launch intent names. Finally it prints the
 * screen's title, every shown text view and the options menu with its submenus to standard output.
 * It asserts nothing; the printed lines are its result.
 */
package com.valtalio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.NeutrinoBox;
import stubs.NewsFeed;

/**
 * The app's start on its host, Robolectric: the box and news stand-ins of stubs/ come up on
 * 127.0.0.1, then the application class and the launcher activity that AndroidManifest.xml names,
 * and what the screen shows is printed. The command is in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        NeutrinoBox box = NeutrinoBox.start(0, null, null);
        NewsFeed feed = NewsFeed.start(0).useAsProxy();
        System.out.println("neutrino box stand-in on 127.0.0.1:" + box.port() + ", news feed stand-in on 127.0.0.1:" + feed.port());

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName turns the intent's component name into the Activity class that
        // buildActivity needs, so no screen class is fixed here.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("application " + app.getClass().getName() + ", screen " + screen.getClass().getName()
                + " \"" + screen.getTitle() + "\"");
        print(screen.findViewById(android.R.id.content));

        MenuBuilder menu = new MenuBuilder(screen);
        // onCreatePanelMenu fills the MenuBuilder as the system would before showing the options
        // menu, so the menu can be listed without opening it.
        screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println("  menu " + item.getTitle());
            for (int j = 0; item.hasSubMenu() && j < item.getSubMenu().size(); j++)
                System.out.println("    " + item.getSubMenu().getItem(j).getTitle());
        }
    }

    /**
     * Walks the view tree depth first, printing each shown TextView (including subclasses such as
     * buttons) before its children. The loop condition lets views that are not groups end the
     * recursion. isShown also requires every ancestor to be visible.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown())
            System.out.println("  " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i));
    }
}
