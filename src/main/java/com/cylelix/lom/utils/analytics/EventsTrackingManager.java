/*
 * Fans analytics calls out to pluggable tracking back ends held by a single manager created on
 * first use. Each back end extends Strategy and is registered under its name; initializeStrategies
 * then initializes the available ones and disables the rest. Every tracking method loops over the
 * registered strategies and forwards only to those reporting themselves available at that moment,
 * so a back end must be registered before the calls meant to reach it. Iteration follows HashMap
 * order, so no back end is guaranteed to run first.
 */
package com.cylelix.lom.utils.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class EventsTrackingManager {

    /**
     * One analytics back end; isStrategyAvailable is queried before every forwarded call, so it
     * should be cheap and consistent with whether initialize or disable was called.
     */
    public static abstract class Strategy {
        /**
         * Used as the registry key, so it must be unique among registered strategies.
         */
        public abstract String name();

        public abstract void initialize(Context context);
        public abstract void disable(Context context);
        public abstract boolean isStrategyAvailable();

        public abstract void updateOptOutStatus();

        public abstract void setInstance(String instance);
        public abstract void setUserID(String userID);

        public abstract void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails);
        /**
         * When force is true the manager passes it through unchanged; its meaning is up to each
         * strategy.
         */
        public abstract void trackEvent(String category, String action, Map<String, String> params, boolean force);
        public abstract void trackView(String viewName);

        public abstract void trackSequenceDisplayed(Activity activity, Sequence sequence);
        public abstract void trackCoachingDisplayed(Coaching coaching);

        public abstract void trackError(String details, Exception e);

        public abstract void trackAllPurchasesDone(Training training);

        public abstract void trackTrainingCompleted(Training training);
        public abstract void trackCoachingCompleted(Coaching coaching);
        public abstract void trackSequenceCompleted(Sequence sequence);
        public abstract void trackTrainingCertified(Training training);
    }

    private static final String TAG = EventsTrackingManager.class.getSimpleName();

    // - Singleton
    private static EventsTrackingManager sharedInstance;
    public static EventsTrackingManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new EventsTrackingManager();
        }
        return sharedInstance;
    }
    // - Singleton

    private static final String UUID_KEY = "uuid";

    /**
     * Keyed by Strategy.name(); holds both available and unavailable strategies, since
     * availability is checked per call rather than at registration.
     */
    private Map<String, Strategy> availableStrategies = new HashMap<>();

    private EventsTrackingManager() {
    }

    public void registerStrategy(Strategy strategy) {
        // A strategy whose name is already registered replaces the earlier one.
        availableStrategies.put(strategy.name(), strategy);
    }

    public void initializeStrategies(Context context) {
        LogUtils.d(TAG, "Tracking initialization...");

        // Availability is read here and again on every later call; a strategy that later reports
        // itself unavailable just stops receiving calls without being disabled again.
        for (Strategy strategy : availableStrategies.values()) {
            if (strategy.isStrategyAvailable()) {
                strategy.initialize(context);

                LogUtils.d(TAG, "-> Tracking configured: " + strategy.name());
            } else {
                strategy.disable(context);
            }
        }
    }

    public void updateInstallationUUID() {
        // Reads the UUID stored in preferences and sends it to every available strategy as the
        // user ID.
        String uuid = PreferencesUtils.getUUID();
        for (Strategy strategy : availableStrategies.values())
            if (strategy.isStrategyAvailable())
                strategy.setUserID(uuid);
    }

    public void setInstance(String instance) {
        for (Strategy strategy : availableStrategies.values())
            if (strategy.isStrategyAvailable())
                strategy.setInstance(instance);
    }

    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails) {
        for (Strategy strategy : availableStrategies.values())
            if (strategy.isStrategyAvailable())
                strategy.trackPurchase(product, purchase, skuDetails);
    }

    public void trackEvent(String category, String action) {
        // Passes null params and force false, so strategies must accept a null map.
        trackEvent(category, action, null, false);
    }

    public void trackEvent(String category, String action, Map<String, String> params, boolean force) {
        for (Strategy strategy : availableStrategies.values())
            if (strategy.isStrategyAvailable())
                strategy.trackEvent(category, action, params, force);
    }

    public void trackView(String viewName) {
        // Null or empty view names are dropped before any strategy sees them.
        if (TextUtils.isEmpty(viewName)) return;
        for (Strategy strategy : availableStrategies.values())
            if (strategy.isStrategyAvailable())
                strategy.trackView(viewName);
    }

    public void trackAllPurchasesDone(Training training) {
        for (Strategy strategy : availableStrategies.values())
            if (strategy.isStrategyAvailable())
                strategy.trackAllPurchasesDone(training);
    }

    public void trackSequenceDisplayed(Activity activity, Sequence sequence) {
        for (Strategy strategy : availableStrategies.values())
            if (strategy.isStrategyAvailable())
                strategy.trackSequenceDisplayed(activity, sequence);
    }

    public void trackCoachingDisplayed(Coaching sequence) {
        for (Strategy strategy : availableStrategies.values())
            if (strategy.isStrategyAvailable())
                strategy.trackCoachingDisplayed(sequence);
    }

    public void trackTrainingCompleted(Training training) {
        for (Strategy strategy : availableStrategies.values())
            if (strategy.isStrategyAvailable())
                strategy.trackTrainingCompleted(training);
    }

    public void trackCoachingCompleted(Coaching coaching) {
        for (Strategy strategy : availableStrategies.values())
            if (strategy.isStrategyAvailable())
                strategy.trackCoachingCompleted(coaching);
    }

    public void trackSequenceCompleted(Sequence sequence) {
        for (Strategy strategy : availableStrategies.values())
            if (strategy.isStrategyAvailable())
                strategy.trackSequenceCompleted(sequence);
    }

    public void trackTrainingCertified(Training training) {
        for (Strategy strategy : availableStrategies.values())
            if (strategy.isStrategyAvailable())
                strategy.trackTrainingCertified(training);
    }

    public void trackError(String details, Exception e) {
        for (Strategy strategy : availableStrategies.values())
            if (strategy.isStrategyAvailable())
                strategy.trackError(details, e);

        // Logging runs after dispatch and regardless of availability, so errors are still logged
        // when no strategy is registered.
        LogUtils.e(TAG, details, true);
        if (e != null)
            e.printStackTrace();
    }

    public void updateOptOutStatus() {
        for (Strategy strategy : availableStrategies.values())
            if (strategy.isStrategyAvailable())
                strategy.updateOptOutStatus();
    }

    public Strategy getStrategy(String strategyName) {
        // Returns null when no strategy was registered under that name.
        return availableStrategies.get(strategyName);
    }

    /**
     * Renders each entry as key="value" joined by "|", so a map of a to 1 and b to 2 becomes
     * a="1"|b="2" in the map's iteration order; null gives null and an empty map gives an empty
     * string.
     */
    public static String bundleToString(Map<String, String> bundle) {
        if (bundle == null) return null;
        StringBuilder string = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String> entry : bundle.entrySet()) {
            // The counter only suppresses the separator before the first entry.
            if (i != 0) string.append("|");
            string.append(entry.getKey()).append("=\"").append(entry.getValue()).append("\"");
            i++;
        }
        return string.toString();
    }


}
