/*
 * Follows the app's process-wide state by counting activities through lifecycle callbacks, which
 * it registers on the Application when constructed. Created and destroyed activities give the
 * created count, and started and stopped ones give the active count. When a count reaches a
 * boundary, each registered Listener is told that the app started, came to the foreground, went to
 * the background or finished. The two query methods read the same counters, so the tracker must
 * exist before the first activity is created for them to be accurate.
 */
package com.cylelix.lom.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cylelix.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplicationStateTracker implements Application.ActivityLifecycleCallbacks
{
    private static final String TAG = ApplicationStateTracker.class.getSimpleName();

    public interface Listener
    {
        void onApplicationGoesToForeground();

        void onApplicationGoesToBackground();

        void onApplicationStarted();

        void onApplicationFinished();
    }

    /**
     * Set after the first created activity and never reset, so onApplicationStarted is sent at
     * most once per tracker.
     */
    private boolean mHasStarted = false;
    private List<Listener> mListeners = new ArrayList<>();
    private int mActiveActivityCount = 0;
    private int mCreatedActivityCount = 0;

    public ApplicationStateTracker(Context context)
    {
        this.mHasStarted = false;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    /**
     * A listener already in the list is ignored, so no callback reaches it twice.
     */
    public void addListener(Listener listener)
    {
        if (!this.mListeners.contains(listener))
        {
            this.mListeners.add(listener);
        }
    }

    public void removeListener(Listener listener)
    {
        this.mListeners.remove(listener);
    }

    public void removeAllListeners()
    {
        this.mListeners.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        this.mCreatedActivityCount++;
        if (this.mCreatedActivityCount == 1 && !this.mHasStarted)
        {
            if (!this.mListeners.isEmpty())
            {
                // Listeners are iterated directly, so a listener that adds or removes listeners
                // inside its callback would change the list in the middle of the loop.
                for (Listener l : this.mListeners)
                {
                    l.onApplicationStarted();
                }
            }

            this.mHasStarted = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        this.mActiveActivityCount++;
        // Clamps a count that fell below zero after more stops than starts: -1 becomes 0 and then
        // 1, so the foreground callback still fires.
        if (this.mActiveActivityCount < 1)
        {
            this.mActiveActivityCount = 1;
        }

        // Only the first started activity counts as a move to the foreground, and only once some
        // activity has been created.
        if (this.mActiveActivityCount == 1 && this.mCreatedActivityCount > 0)
        {
            if (!this.mListeners.isEmpty())
            {
                for (Listener l : this.mListeners)
                {
                    l.onApplicationGoesToForeground();
                }
            }
        }

        LogUtils.v(TAG, "Activity started: " + activity + " / active: " + this.mActiveActivityCount + " / created: " + this.mCreatedActivityCount);
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        // There is no clamp here, so the count may go negative and is repaired at the next start.
        this.mActiveActivityCount--;

        if (this.mActiveActivityCount == 0 && this.mCreatedActivityCount > 0)
        {
            if (!this.mListeners.isEmpty())
            {
                for (Listener l : this.mListeners)
                {
                    l.onApplicationGoesToBackground();
                }
            }
        }
        LogUtils.v(TAG, "Activity stopped: " + activity + " / active: " + this.mActiveActivityCount + " / created: " + this.mCreatedActivityCount);
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        this.mCreatedActivityCount--;

        // Fires every time the last activity is destroyed, unlike onApplicationStarted, which is
        // sent once.
        if (this.mCreatedActivityCount == 0)
        {
            if (!this.mListeners.isEmpty())
            {
                for (Listener l : this.mListeners)
                {
                    l.onApplicationFinished();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityResumed(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    public boolean isApplicationInBackground()
    {
        // Background means activities still exist but none is started, for example active 0 and
        // created 2.
        return this.mActiveActivityCount == 0 && this.mCreatedActivityCount > 0;
    }

    public boolean isApplicationClosed()
    {
        return this.mActiveActivityCount == 0 && this.mCreatedActivityCount == 0;
    }
}
