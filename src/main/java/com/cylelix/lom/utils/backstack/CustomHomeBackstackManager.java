/*
 * Overrides the back button handling for when a custom home is shown under the back stack. A back
 * press with a single entry first posts CustomHomeDisplayedEvent. With a login modal showing, the
 * activity is asked to finish. With an empty back stack, the home web view goes back through its
 * own history and the app only asks to finish when there is no history left or no home fragment.
 * Otherwise the current fragment is handled as in the base class, but without the comments
 * edit-mode case.
 */
package com.cylelix.lom.utils.backstack;

import androidx.fragment.app.Fragment;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.AbstractMainActivity;
import com.cylelix.lom.events.CustomHomeDisplayedEvent;
import com.cylelix.lom.home.CustomHomeFragment;
import com.cylelix.lom.login.LoginFragment;
import com.cylelix.lom.utils.NavigationUtils;

import org.greenrobot.eventbus.EventBus;

public class CustomHomeBackstackManager extends BackstackManager
{
    @Override
    public void onBackPressed(AbstractMainActivity activity)
    {
        // The event is posted before the other checks, so it also fires when the login branch
        // below then asks to finish.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() == 1)
        {
            // Notify that home is currently being displayed
            EventBus.getDefault().post(new CustomHomeDisplayedEvent());
        }

        if (activity.getCurrentModalFragment() instanceof LoginFragment)
        {
            activity.askForFinish();
        }
        else if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            Fragment f = activity.getCustomHomeFragment();
            if (f != null)
            {
                // The cast assumes getCustomHomeFragment only returns a CustomHomeFragment, and
                // fails otherwise.
                CustomHomeFragment homeFragment = (CustomHomeFragment) f;
                // Web history comes first: for example, after two pages inside the home, two back
                // presses return through them before the third asks to finish.
                if (homeFragment.getHomeWebView().canGoBack())
                {
                    homeFragment.getHomeWebView().goBack();
                }
                else
                {
                    activity.askForFinish();
                }
            }
            else
            {
                activity.askForFinish();
            }
        }
        else
        {
            // Specific behavior depending on the current Fragment
            Fragment currentFragment = activity.getCurrentFragment();
            // A null onBackAction again consumes the press with no effect.
            if (currentFragment instanceof AbstractFragment)
            {
                // Try to execute onBackAction Runnable of the Fragment
                AbstractFragment abstractFragment = (AbstractFragment) currentFragment;
                if (abstractFragment.onBackAction != null)
                {
                    abstractFragment.onBackAction.run();
                }
            }
            else
            {
                NavigationUtils.goBack();
            }
        }
    }
}
