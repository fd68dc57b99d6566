/*
 * Hosts the introduction carousel. On creation it records in preferences that the intro has been
 * shown, and on a fresh start it reports a view and a start event. goToHome reports completion,
 * opens either the welcome screen or the main screen with the same options, and then finishes the
 * activity. getIntent places the options bundle under the "arg_options" extra.
 */
package com.cylelix.lom.introduction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.AbstractActivityWithOptions;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyCapptain;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

public class IntroductionActivity extends AbstractActivityWithOptions {

    private static final String INTRO_STARTED_EVENT = "IntroStarted";
    private static final String INTRO_COMPLETED_EVENT = "IntroCompleted";

    public static Intent getIntent(Context context, Bundle options) {
        Intent intent = new Intent(context, IntroductionActivity.class);
        intent.putExtra("arg_options", options);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        UIUtils.forceFragmentOrientationToPortrait(this);
        PreferencesUtils.set("has_shown_intro", true);
        // This runs only on a fresh start and not after recreation such as rotation, so the view
        // and start event are reported once per visit.
        if (savedInstanceState == null) {
            EventsTrackingManager.sharedInstance().trackView("IntroductionCarousel");
            // The strategy fetched by name is cast to its concrete type, and the event is sent
            // only when that strategy reports itself available.
            EventsTrackingManagerStrategyCapptain strategy = (EventsTrackingManagerStrategyCapptain) EventsTrackingManager.sharedInstance().getStrategy("Capptain");
            if (strategy.isStrategyAvailable()) {
                strategy.trackEventCapptain(INTRO_STARTED_EVENT, null, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.checkDLC(this);
    }

    public void goToHome() {
        EventsTrackingManagerStrategyCapptain strategy = (EventsTrackingManagerStrategyCapptain) EventsTrackingManager.sharedInstance().getStrategy("Capptain");
        if (strategy.isStrategyAvailable()) {
            strategy.trackEventCapptain(INTRO_COMPLETED_EVENT, null, false);
        }
        // The main screen opens only when showWelcome returns false. finish then drops the intro
        // from the back stack in either case.
        if (!NavigationUtils.showWelcome(this, options)) {
            NavigationUtils.showMainActivity(this, options);
        }
        finish();
    }

}
