/*
 * Connects the app to the AppsFlyer attribution SDK and otherwise ignores tracking calls.
 * initialize switches on the library's MultipleInstallBroadcastReceiver component and sets verbose
 * SDK logging. It then initializes the shared AppsFlyerLib with the configured dev key and a
 * listener whose callbacks are empty, turns on uninstall tracking from the Firebase sender id
 * resource, and starts tracking. disable switches that receiver off again. A flag in AppConfig
 * decides whether the strategy is used, and every user, track and opt-out method here has an empty
 * body.
 */
package com.cylelix.lom.utils.analytics.strategies;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MultipleInstallBroadcastReceiver;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;

import java.util.Map;

public class EventsTrackingManagerStrategyAppsFlyer extends EventsTrackingManager.Strategy {
    private final static String TAG = EventsTrackingManagerStrategyAppsFlyer.class.getSimpleName();
    private final static String PREFIX = TAG + ".";

    /**
     * Value returned by name(); it is public and static, so it can be read without an instance.
     */
    public final static String NAME = "AppsFlyer";

    public EventsTrackingManagerStrategyAppsFlyer() {
        super();
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void initialize(Context context) {
        // The receiver's enabled state is changed at runtime and persists across restarts.
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        ComponentName receiver = new ComponentName(context, MultipleInstallBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // All four callbacks are empty, so install conversion data, deep-link attribution and
        // their failure messages that reach this listener are dropped.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };

        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
        // init is handed the application context, which lives as long as the process, together
        // with the dev key read from AppConfig. It runs before uninstall tracking and
        // startTracking below.
        AppsFlyerLib.getInstance().init(
                AppConfig.sharedInstance().appsFlyerDevKey(), conversionDataListener,
                context.getApplicationContext());

        AppsFlyerLib.getInstance().enableUninstallTracking(
                context.getString(R.string.firebase_sender_id).substring(1)); // drop the leading character of the sender id
        // The cast requires the context passed to initialize to be the Application itself. An
        // Activity or other context throws ClassCastException here, after the receiver and SDK
        // setup above have already run.
        AppsFlyerLib.getInstance().startTracking((Application) context);
    }

    @Override
    public void disable(Context context) {
        // Only the receiver is switched off here; the AppsFlyerLib instance started in initialize
        // gets no stop call from this method.
        ComponentName receiver = new ComponentName(context, MultipleInstallBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public boolean isStrategyAvailable() {
        // Delegates entirely to the AppConfig flag; nothing in this class is consulted.
        return AppConfig.sharedInstance().analyticsAppsFlyerEnabled();
    }

    @Override
    public void setUserID(String userID) {
        // nothing to track
    }

    @Override
    public void setInstance(String instance) {
        // nothing to track
    }

    @Override
    public void trackView(String viewName) {
        // nothing to track
    }

    @Override
    public void trackEvent(String eventName, String prefix, Map<String, String> attributes, boolean uniqueEvent) {
        // nothing to track
    }

    @Override
    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails) {
        // nothing to track
    }

    @Override
    public void trackAllPurchasesDone(Training training) {
        // nothing to track
    }

    @Override
    public void trackSequenceDisplayed(Activity activity, Sequence sequence) {
        // nothing to track
    }

    @Override
    public void trackCoachingDisplayed(Coaching coaching) {
        // nothing to track
    }

    @Override
    public void trackTrainingCompleted(Training training) {
        // nothing to track
    }

    @Override
    public void trackCoachingCompleted(Coaching coaching) {
        // nothing to track
    }

    @Override
    public void trackSequenceCompleted(Sequence sequence) {
        // nothing to track
    }

    @Override
    public void trackTrainingCertified(Training training) {
        // nothing to track
    }

    @Override
    public void updateOptOutStatus() {
        // nothing to update
    }

    @Override
    public void trackError(String message, Exception exception) {
        // nothing to track
    }
}
