/*
 * Settings row with a switch that lets the current learner turn analytics tracking on or off.
 * configure sets the icon and title, hides the subtitle and checks the switch according to the
 * learner's stored opt-out flag. It attaches the change listener later through a delayed post.
 * Each toggle then writes the flag in a Realm transaction, tracks an event and updates the opt-out
 * status in EventsTrackingManager.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsSwitchView;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class AnalyticsSettingsView extends AbstractSettingsSwitchView {

    public AnalyticsSettingsView(Context context) {
        super(context);
    }

    public AnalyticsSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticsSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_settings_download;
    }

    public void configure() {
        setIcon("ui/profile/analytics_opt_out.png");
        setTitle(LocalizationManager.sharedInstance().localizedString("SettingsViewController.analytics.caption"));
        if (subtitleTextView != null) {
            subtitleTextView.setVisibility(View.GONE);
        }

        // The stored flag is an opt-out, so it is inverted: checked means analytics is on.
        switchView.setChecked(!Learner.currentLearner().isGoogleAnalyticsOptOut());

        // The listener is attached after setChecked so the initial state does not trigger it
        switchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The learner object is written inside a begin/commit pair on the default
                        // Realm; the same inversion applies in reverse, so unchecking stores true
                        // for opt-out.
                        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
                        Learner.currentLearner().setGoogleAnalyticsOptOut(!isChecked);
                        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

                        // When the switch is turned off, the "disabled" event is tracked and
                        // pending Google Analytics hits are dispatched before updateOptOutStatus
                        // runs.
                        if (!isChecked) {
                            EventsTrackingManager.sharedInstance().trackEvent("SettingsAnalyticsDisabled", "Action");
                            GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(getContext());
                            googleAnalytics.dispatchLocalHits();
                        }

                        EventsTrackingManager.sharedInstance().updateOptOutStatus();
                        // The "enabled" event is tracked only after updateOptOutStatus. Swapping
                        // either event with that call changes which opt-out state it is tracked
                        // under.
                        if (isChecked) {
                            EventsTrackingManager.sharedInstance().trackEvent("SettingsAnalyticsEnabled", "Action");
                        }
                    }
                });
            }
        }, 100);
    }
}
