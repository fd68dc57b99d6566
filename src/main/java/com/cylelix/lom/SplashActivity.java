/*
 * Paints the splash background in the styled color and records the launch. It tracks launch
 * analytics unless the build is a populate build. It then opens the first screen in a fixed chain
 * that agrees to show and finishes itself.
 */
package com.cylelix.lom;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.framework.platform.PlatformUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.tune.Tune;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.layout)
    FrameLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);


        UIUtils.colorNavigationBar(this, 0xff000000);

        LOMCoreApplication.launchRunnable = null;

        int color = StyleManager.sharedInstance().colorForKey("splashscreen.background");
        layout.setBackgroundColor(color);

        PlatformUtils.registerLaunch(getApplicationContext());

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Populate builds skip every tracking call and Tune measurement.
        if(BuildType.currentBuildType() != BuildType.POPULATE) {
            EventsTrackingManager.sharedInstance().trackView("Splashscreen");
            EventsTrackingManager.sharedInstance().trackEvent("Launch", "Application");
            EventsTrackingManager.sharedInstance().trackEvent("FirstLaunch", "Application", null, true);
            trackTune();
        }

        splashscreenCompleted();
    }

    private void splashscreenCompleted() {
        // A populate build closes the splash without opening any other screen.
        if(BuildType.currentBuildType()== BuildType.POPULATE) {
            finish();
        } else {

            // A show call that returns false passes the decision to the next candidate, in the
            // order video introduction, login, introduction, welcome; the main activity opens only
            // when all four decline.
            if (!NavigationUtils.showVideoIntroduction(this, null)) {
                if (!NavigationUtils.showLogin(this, null)) {
                    if (!NavigationUtils.showIntroduction(this, null)) {
                        if (!NavigationUtils.showWelcome(this, null)) {
                            NavigationUtils.showMainActivity(this, null);
                        }
                    }
                }
            }

            // The splash finishes in every case, so Back does not return to it from the screen
            // opened above.
            finish();
        }
    }


    /**
     * Sets the referral sources and measures the session only when Tune analytics is enabled in
     * the app configuration.
     */
    protected void trackTune() {

        if (AppConfig.sharedInstance().analyticsTuneEnabled()) {

            //Set the referral sources and measure the session:
            Tune.getInstance().setReferralSources(this);
            Tune.getInstance().measureSession();
        }
    }
}
