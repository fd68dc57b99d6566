/*
 * Base activity that ties screens to the app-wide event bus, analytics and in-app billing. It
 * subscribes to the default EventBus between onStart and onStop, so ToS, dialog, alert,
 * outdated-API and deeplink events reach only started activities, and each is handled on the main
 * thread. onResume marks the screen as displayed, logs a screen view, routes the volume keys to
 * the music stream and starts session tracking, while onPause clears the flag and ends Engagement
 * tracking. Activity results go to the billing helper first and reach the superclass only when the
 * helper does not consume them.
 */
package com.cylelix.lom;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.microsoft.azure.engagement.EngagementAgent;
import com.microsoft.azure.engagement.EngagementAgentUtils;
import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.events.AlertEvent;
import com.cylelix.lom.events.DeeplinkEvent;
import com.cylelix.lom.events.OutdatedAPIEvent;
import com.cylelix.lom.events.ShowDialogEvent;
import com.cylelix.lom.events.tos.ShowTosEvent;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.deeplink.DeeplinkManager;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.tos.ToSManager;
import com.tune.Tune;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class AbstractActivity extends AbstractActivityWithOptions {

    protected static final String TAG = AbstractActivity.class.getSimpleName();

    /**
     * True only between onResume and onPause; the outdated-API handler uses it to skip its dialog
     * on screens that are started but not in front.
     */
    private boolean isDisplayed;

    /* ************************************************************************************************************** */
    /* region Lifecycle */
    /* ************************************************************************************************************** */

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps registration balanced across stop and
        // start cycles, since EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        UIUtils.colorNavigationBar(this, Color.BLACK);
    }

    @Override
    protected void onResume() {
        // super.onResume runs the parent's handleOptions hook before isDisplayed is set and before
        // the screen view is tracked.
        super.onResume();
        isDisplayed = true;
        EventsTrackingManager.sharedInstance().trackView(analyticsScreenViewName());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        trackTune();
        startTrackCapptain();
    }

    @Override
    protected void onPause() {
        // Tracking ends before the flag is cleared and before super, the reverse of the order used
        // in onResume.
        stopTrackCapptain();
        isDisplayed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // super.onStop releases the parent's managed observables first, and the bus subscription
        // is dropped only after that.
        EventBus.getDefault().unregister(this);
    }

    /* endregion */


    /* ************************************************************************************************************** */
    /* region Utils */
    /* ************************************************************************************************************** */

    protected void showDialog(DialogFragment dialogFragment) {
        // Every dialog shown through this helper uses the same fragment tag.
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    /* endregion */


    /* ************************************************************************************************************** */
    /* region Events */
    /* ************************************************************************************************************** */

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowTosEvent event) {
        ToSManager.showNativeTos(this, event.requestUserAcceptation);
    }

    @SuppressWarnings({"unused", "UnusedParameters"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowDialogEvent event) {
        showDialog(event.dialogFragment);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlertEvent alertEvent) {
        AlertsUtils.activityShowAlert(this, alertEvent);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OutdatedAPIEvent event) {
        // The error is tracked even when the screen is not displayed; only the dialog is skipped.
        EventsTrackingManager.sharedInstance().trackError("OutDatedApi", null);
        if (!isDisplayed) {
            return;
        }
        // Default message used when no download link is found; it is replaced below by the
        // ask-to-update text once a URL exists.
        String message = LocalizationManager.sharedInstance().localizedString("RootViewController" +
                ".outDatedApplication.needUpdate.message");
        String url = null;
        if (event.responseContent != null) {
            JSONObject download = event.responseContent.optJSONObject("download");
            if (download != null) {
                // optString returns an empty string for a missing key, so a download object that
                // holds only a common entry falls through to that entry's URL.
                url = download.optString("android");
                if (TextUtils.isEmpty(url)) {
                    url = download.optString("common");
                }
                if (!TextUtils.isEmpty(url)) {
                    message = LocalizationManager.sharedInstance().localizedString("RootViewController" +
                            ".outDatedApplication.askUserToUpdate.message");
                }
            }

        }



        // With no usable URL the user only gets an informational alert; with one, a yes/no dialog
        // appears whose yes button opens the URL in the in-app browser.
        if (TextUtils.isEmpty(url)) {
            AlertsUtils.alertInfo(message);
        } else {
            // Copied into a final local so the anonymous listener can capture it.
            final String downloadURL = url;
            DialogUtils.Builder()
                    .iconLottie(R.raw.animation_update_app)
                    .title("outDateApplication.title")
                    .messageText(message)
                    .positive("globals.yes")
                    .positiveAction(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NavigationUtils.showUrlInAppBrowser(AbstractActivity.this, downloadURL, null, true, true);
                        }
                    })
                    .negative("globals.no")
                    .buildAndShow();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeeplinkEvent event) {
        DeeplinkManager.INSTANCE.process(this, event.deeplink);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper may be null; when it exists and handleActivityResult returns true,
        // the result is consumed and the superclass handling, including its dispatch to fragments,
        // is skipped.
        if (InAppBillingManager.sharedInstance().getIabHelper() == null || !InAppBillingManager
                .sharedInstance().getIabHelper().handleActivityResult(requestCode, resultCode,
                        data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtils.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }
    /* endregion */

    /* region Tracking */
    protected String analyticsScreenViewName(){
        // Subclasses override this to name the screen for trackView; the default passes null.
        return null;
    };

    protected void trackTune() {
        // Runs on every resume while the config flag is on, so each return to the screen calls
        // measureSession again with referral sources taken from this activity.
        if (AppConfig.sharedInstance().analyticsTuneEnabled()) {
            Tune.getInstance().setReferralSources(this);
            Tune.getInstance().measureSession();
        }
    }

    protected void startTrackCapptain() {
        // Start and stop check the same flag, so the start in onResume and endActivity in onPause
        // stay paired as long as the flag does not change while the screen is shown; the activity
        // name comes from the concrete subclass.
        if (AppConfig.sharedInstance().analyticsCapptainEnabled()) {
            String  activityName = EngagementAgentUtils.buildEngagementActivityName(getClass());
            EngagementAgent.getInstance(this).startActivity(this, activityName, null);
        }
    }

    protected void stopTrackCapptain() {
        if (AppConfig.sharedInstance().analyticsCapptainEnabled()) {
            EngagementAgent.getInstance(this).endActivity();
        }
    }
    /* endregion */


}
