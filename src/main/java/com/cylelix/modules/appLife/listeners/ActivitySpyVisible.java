package com.cylelix.modules.appLife.listeners;

import android.app.Activity;

import com.cylelix.modules.appLife.AppLife;

/**
 * Tells when the application as a whole becomes visible or hidden: onResume when the first of
 * its activities starts, onPause when the last one stops. Moving from one activity of the app to
 * another calls neither.
 */
public abstract class ActivitySpyVisible extends ActivitySpyBase {

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    @Override
    public void onActivityStarted(Activity activity) {
        // The counter has already added this activity, so 1 means it is the only started one.
        if (AppLife.getStartedActivitiesCount() == 1) {
            onResume(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The counter has already removed this activity, so 0 means none of the app's activities
        // are still started.
        if (AppLife.getStartedActivitiesCount() == 0) {
            onPause(activity);
        }
    }
}
