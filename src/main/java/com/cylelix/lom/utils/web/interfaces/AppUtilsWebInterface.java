/*
 * Lets page JavaScript open the training registration dialog or ask the user to confirm logout.
 * The activity is held through a WeakReference, so the bridge object does not keep it alive.
 * Logout does nothing once the activity is gone.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cylelix.lom.dialogs.addTraining.TrainingRegisterDialogFragment;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class AppUtilsWebInterface extends BaseWebInterface {

    private static final String TAG = AppUtilsWebInterface.class.getSimpleName();

    private WeakReference<Activity> activity;

    public AppUtilsWebInterface(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @JavascriptInterface
    public void showTrainingCourseEnrollment() {
        TrainingRegisterDialogFragment dialog = TrainingRegisterDialogFragment.newInstance();
        NavigationUtils.showDialogFragment(dialog);
    }

    @JavascriptInterface
    public void logout() {
        if (this.activity.get() != null) {
            LoginManager.showLogoutDialog(activity.get());
        }
    }
}
