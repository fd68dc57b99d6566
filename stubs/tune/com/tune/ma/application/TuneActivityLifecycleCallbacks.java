// Stand-in for the Tune attribution SDK: its activity lifecycle hooks (nothing to report to).
package com.tune.ma.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Every hook is empty, unlike the Tune SDK, which measures sessions from them.
 */
public class TuneActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
