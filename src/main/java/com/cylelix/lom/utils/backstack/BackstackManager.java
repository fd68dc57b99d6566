/*
 * Decides what the back button does in the main activity. If a login modal is showing, or there is
 * one back stack entry and no custom home is configured, it asks the activity to finish. Otherwise
 * it gives the current fragment a chance to act: a CommentsFragment in edit mode leaves edit mode,
 * an AbstractFragment runs its onBackAction, and any other fragment makes NavigationUtils go back.
 */
package com.cylelix.lom.utils.backstack;

import androidx.fragment.app.Fragment;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.AbstractMainActivity;
import com.cylelix.lom.comments.CommentsFragment;
import com.cylelix.lom.comments.CommentsInputView;
import com.cylelix.lom.login.LoginFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

public class BackstackManager
{
    public void onBackPressed(AbstractMainActivity activity)
    {
        if (activity.getCurrentModalFragment() instanceof LoginFragment)
        {
            activity.askForFinish();

        }
        else if (activity.getSupportFragmentManager().getBackStackEntryCount() == 1)
        {
            // With a custom home configured, a back press at one entry does nothing here.
            if (!ConfigurationManager.sharedInstance().hasCustomHome())
            {
                activity.askForFinish();
            }
        }
        else
        {
            // Specific behavior depending on the current Fragment
            Fragment currentFragment = activity.getCurrentFragment();
            if (currentFragment instanceof CommentsFragment)
            {
                // Handle the removal of edit mode in Comments activity
                CommentsFragment commentsFragment = (CommentsFragment) currentFragment;
                CommentsInputView commentsInputView = commentsFragment.getCommentsInputView();
                // While a comment is being edited, a back press only leaves edit mode and does not
                // navigate.
                if (commentsInputView.editionModeActivated())
                {
                    commentsInputView.removeEditMode();
                    return;
                }
            }
            // An AbstractFragment whose onBackAction is null consumes the press with no effect;
            // only fragments outside AbstractFragment reach NavigationUtils.goBack.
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
