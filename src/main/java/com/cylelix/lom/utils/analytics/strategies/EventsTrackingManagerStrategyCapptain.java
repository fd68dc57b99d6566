/*
 * Sends learning and purchase events to the Azure Mobile Engagement agent, configured from
 * AppConfig's connection string. initialize stores the application context, and every later call
 * uses it to fetch the shared EngagementAgent, so initialize must run before any tracking method.
 * trackEventCapptain keeps a per-event counter in preferences, so unique events are sent once and
 * repeated ones carry a running count. startActivity and endActivity keep at most one engagement
 * activity open, remembered in currentEvent. Purchases, full-app purchases and displayed sequences
 * reach the agent; the generic trackEvent and several other hooks have empty bodies.
 */
package com.cylelix.lom.utils.analytics.strategies;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.microsoft.azure.engagement.EngagementAgent;
import com.microsoft.azure.engagement.EngagementConfiguration;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.util.Locale;
import java.util.Map;

public class EventsTrackingManagerStrategyCapptain extends EventsTrackingManager.Strategy {
    private final static String TAG = EventsTrackingManagerStrategyCapptain.class.getSimpleName();
    private final static String PREFIX = TAG + ".";

    public final static String NAME = "Capptain";

    private final static String EVENT_IN_APP_PURCHASED = "InAppPurchased";
    private final static String EVENT_FULL_APP_PURCHASED = "FullAppPurchased";

    private final static String PRODUCT_SKU_KEY = "sku";
    private final static String TRANSACTION_ID_KEY = "transactionId";
    private final static String TRAINING_ID_KEY = "trainingId";
    private final static String EVENT_COUNT_KEY = "eventCount";

    /**
     * Set in initialize and null before it; every agent lookup in this class passes it to
     * EngagementAgent.getInstance.
     */
    private Context applicationContext;
    /**
     * Name of the engagement activity started by startActivity and not yet ended; null when none
     * is open.
     */
    private String currentEvent = null;

    public EventsTrackingManagerStrategyCapptain() {
        super();
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void initialize(Context context) {
        applicationContext = context.getApplicationContext();

        // initialize with the given connector string
        EngagementConfiguration config = new EngagementConfiguration();
        config.setConnectionString(AppConfig.sharedInstance().capptainInitString());
        EngagementAgent engagementAgent = EngagementAgent.getInstance(applicationContext);
        engagementAgent.init(config);
    }

    @Override
    public void disable(Context context) {

    }

    @Override
    public boolean isStrategyAvailable() {
        return AppConfig.sharedInstance().analyticsCapptainEnabled();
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

    /**
     * The counter is stored under PREFIX plus the event name, for example
     * EventsTrackingManagerStrategyCapptain.M12Launch. It therefore survives restarts and stays
     * apart from the Crashlytics strategy's counters for the same name.
     */
    public void trackEventCapptain(String eventName, Bundle eventData, boolean uniqueEvent) {
        String eventNamePrefixed = PREFIX + eventName;
        Integer eventCount = PreferencesUtils.get(eventNamePrefixed, 0);
        eventCount++;

        // A unique event goes out only when the stored count was 0, so the first call gives 1.
        // Later calls still increment the counter but send nothing, so the counter counts calls,
        // not sends.
        if (uniqueEvent) {
            if (eventCount == 1) {
                EngagementAgent engagementAgent = EngagementAgent.getInstance(applicationContext);
                engagementAgent.sendEvent(eventName, eventData);
            }
        } else {
            // A copy is filled so the caller's bundle stays free of eventCount;
            // trackSequenceDisplayed passes that same bundle on to startActivity afterwards. A
            // null bundle becomes an empty one.
            Bundle eventDataWithCount = (eventData == null) ? new Bundle() : new Bundle(eventData);
            eventDataWithCount.putInt(EVENT_COUNT_KEY, eventCount);

            EngagementAgent engagementAgent = EngagementAgent.getInstance(applicationContext);
            engagementAgent.sendEvent(eventName, eventDataWithCount);
        }

        // Written after sending in both branches, so an exception from the agent call leaves the
        // stored count unchanged.
        PreferencesUtils.set(eventNamePrefixed, eventCount.intValue());
    }

    @Override
    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails) {
        // The same bundle is sent twice, first under the generic InAppPurchased name and then
        // under the product's own tracking id, giving two agent events per purchase.
        Bundle bundle = new Bundle();
        // Product SKU
        bundle.putString(PRODUCT_SKU_KEY, product.getSku());
        // Training ID
        bundle.putString(TRAINING_ID_KEY, product.getTraining().getUid());
        // Google Transaction ID
        bundle.putString(TRANSACTION_ID_KEY, purchase.getOrderId());

        EngagementAgent engagementAgent = EngagementAgent.getInstance(applicationContext);
        engagementAgent.sendEvent(EVENT_IN_APP_PURCHASED, bundle);

        engagementAgent.sendEvent(product.productTrackingID(), bundle);
    }

    @Override
    public void trackAllPurchasesDone(Training training) {
        Bundle bundle = new Bundle();
        // Training ID
        bundle.putString(TRAINING_ID_KEY, training.getUid());

        EngagementAgent.getInstance(applicationContext).sendEvent(EVENT_FULL_APP_PURCHASED, bundle);
    }

    @Override
    public void trackSequenceDisplayed(Activity activity, Sequence sequence) {
        Bundle bundle = new Bundle();
        // Training ID
        bundle.putString(TRAINING_ID_KEY, sequence.getTraining().getUid());

        // Each sequence uses two counters. With uid 12, M12FirstLaunch is sent once ever, and
        // M12Launch is sent on every display with its running count. Then an engagement activity
        // named M12 is opened on the given activity with the same bundle.
        String eventName = String.format(Locale.getDefault(), "M%sFirstLaunch", sequence.getUid());
        trackEventCapptain(eventName, bundle, true);

        eventName = String.format(Locale.getDefault(), "M%sLaunch", sequence.getUid());
        trackEventCapptain(eventName, bundle, false);

        String activityName = String.format(Locale.getDefault(), "M%s", sequence.getUid());
        startActivity(activity, activityName, bundle);
    }

    @Override
    public void trackCoachingDisplayed(Coaching coaching) {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, coaching.getTraining().getUid());
        String eventName = String.format(Locale.getDefault(), "M%sFirstLaunch", coaching.getUid());
        trackEvent(eventName, null, attributes, true);

        eventName = String.format(Locale.getDefault(), "M%sLaunch", coaching.getUid());
        trackEvent(eventName, null, attributes, false);
    }

    @Override
    public void trackTrainingCompleted(Training training) {
        String eventName = String.format(Locale.getDefault(), "%sCompleted", training.getUid());
        trackEvent(eventName, null, null, true);
    }

    @Override
    public void trackCoachingCompleted(Coaching coaching) {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, coaching.getTraining().getUid());
        String eventName = String.format(Locale.getDefault(), "M%sCompleted", coaching.getUid());
        trackEvent(eventName, null, attributes, true);
    }

    @Override
    public void trackSequenceCompleted(Sequence sequence) {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, sequence.getTraining().getUid());
        String eventName = String.format(Locale.getDefault(), "M%sCompleted", sequence.getUid());
        trackEvent(eventName, null, attributes, true);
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

    /**
     * Starting a different name ends the open activity first. Starting the same name again skips
     * the end call and calls the agent's startActivity once more.
     */
    public void startActivity(Activity activity, String event, Bundle eventData) {
        if ((currentEvent != null) && (!currentEvent.equals(event))) {
            endActivity();
        }

        EngagementAgent engagementAgent = EngagementAgent.getInstance(applicationContext);
        engagementAgent.startActivity(activity, event, eventData);

        currentEvent = event;
    }

    public void endActivity() {
        // Does nothing when no activity is open, so repeated calls send at most one end to the
        // agent.
        if (currentEvent != null) {
            EngagementAgent engagementAgent = EngagementAgent.getInstance(applicationContext);
            engagementAgent.endActivity();
            currentEvent = null;
        }
    }
}
