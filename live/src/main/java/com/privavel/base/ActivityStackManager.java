/*
 * Keeps each activity in a list from its creation to its destruction, learned through the
 * lifecycle callbacks, so appExit can finish whichever ones are still alive. The remaining
 * callbacks do nothing.
 */
package com.privavel.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the program's running screens, so that an exit closes them all */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    public static class InstanceHolder {
        /**
         * The instance is built when InstanceHolder is first used, not when ActivityStackManager
         * loads.
         */
        public static ActivityStackManager sInstance = new ActivityStackManager();
    }

    private final List<Activity> activities = new ArrayList<>();

    /** Closes every screen of the program */
    public void appExit() {
        // Loops over a copy, so onActivityDestroyed can shrink the list without disturbing the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // An activity that is not in the list leaves it unchanged.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
