package com.cylelix.modules.appLife;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cylelix.modules.appLife.listeners.ActivitySpyBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the application context, counts the started activities of the application and hands
 * the activity lifecycle to registered spies. Spies registered before init are attached when
 * init runs.
 */
public class AppLife {

    private static Application application;
    private static final List<ActivitySpyBase> pendingSpies = new ArrayList<>();
    /**
     * Holds the started activities in start order; each is removed when it stops.
     */
    private static final List<Activity> startedActivities = new ArrayList<>();

    private AppLife() {
        // Static class
    }

    /**
     * Registered before any spy, so a spy's callback already sees the updated count.
     */
    public static void init(Application app) {
        application = app;
        application.registerActivityLifecycleCallbacks(new ActivitySpyBase() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities.add(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Removes one entry for the stopped activity.
                startedActivities.remove(activity);
            }
        });
        // Queued spies are attached in the order they were registered, always after the counter.
        for (ActivitySpyBase spy : pendingSpies) {
            application.registerActivityLifecycleCallbacks(spy);
        }
        pendingSpies.clear();
    }

    public static Context getAppContext() {
        // Null until init runs.
        return application;
    }

    public static int getStartedActivitiesCount() {
        return startedActivities.size();
    }

    /**
     * With notifyCurrentState, a spy registered while activities are started hears at once about
     * the last one, as if it had just started.
     */
    public static void register(ActivitySpyBase spy, boolean notifyCurrentState) {
        if (application == null) {
            // The notifyCurrentState flag is dropped here, so a spy queued before init is never
            // told about the current state.
            pendingSpies.add(spy);
            return;
        }
        application.registerActivityLifecycleCallbacks(spy);
        if (notifyCurrentState && !startedActivities.isEmpty()) {
            // Called directly, outside the lifecycle; for an ActivitySpyVisible this fires
            // onResume only when exactly one activity is started.
            spy.onActivityStarted(startedActivities.get(startedActivities.size() - 1));
        }
    }
}
