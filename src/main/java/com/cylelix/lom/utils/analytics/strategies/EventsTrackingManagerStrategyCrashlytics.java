/*
 * Reports app state, views, events, purchases and errors to Crashlytics and its Answers analytics,
 * and is active only in production and ad-hoc builds. initialize starts Fabric with a Crashlytics
 * kit and sets custom keys that describe the build, the data version and the language. Tracked
 * items go through logEvent or logView, which send an Answers event and also append a line to the
 * Crashlytics log that accompanies later crash reports. trackEvent adds a per-event counter in
 * preferences so unique events are sent once. The static updateUserCrashlyticsData copies the
 * current learner's identity into crash reports.
 */
package com.cylelix.lom.utils.analytics.strategies;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.BuildType;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class EventsTrackingManagerStrategyCrashlytics extends EventsTrackingManager.Strategy {
    private final static String TAG = EventsTrackingManagerStrategyCrashlytics.class.getSimpleName();
    private final static String NAME = "Crashlytics";
    private final static String PREFIX = TAG + ".";

    private final static String EVENT_IN_APP_PURCHASED = "InAppPurchase";

    private final static String PRODUCT_SKU_KEY = "sku";
    private final static String TRANSACTION_ID_KEY = "transactionId";
    private final static String TRAINING_ID_KEY = "trainingId";
    private final static String SEQUENCE_ID_KEY = "sequenceId";
    private final static String COACHING_ID_KEY = "coachingId";
    private final static String NAME_KEY = "name";
    private final static String PRICE_KEY = "price";
    private final static String CURRENCY_KEY = "currency";

    @Override
    public void initialize(Context context) {
        // Fabric must be started with the Crashlytics kit before the setString and setInt calls
        // below and before any other method of this class reports anything.
        Fabric.with(context, new Crashlytics());

        int platformVersion = 11;

        // These keys are fixed values written in the code; they attach to every crash report from
        // this process.
        Crashlytics.setString("Build version", String.valueOf(2));
        Crashlytics.setString("TOM Release name", "19.6.2");
        Crashlytics.setString("TOM Webservices version", "api/v3");
        Crashlytics.setString("TOM Platform version", Integer.toString(platformVersion));
        // The data version comes from the single current training and is set only when
        // multi-training is off. With multi-training on, no training version is recorded.
        if (!ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
            Crashlytics.setInt("Data version", Training.currentTraining().getVersion());
        }
        Crashlytics.setString("Application language", LocalizationManager.sharedInstance().getCurrentLanguageCode());
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void disable(Context context) {
        // nothing to disable
    }

    @Override
    public boolean isStrategyAvailable() {
        // Same build-type test as updateUserCrashlyticsData; any other build type gets no
        // reporting from this strategy.
        return (BuildType.currentBuildType() == BuildType.PRODUCTION) || (BuildType.currentBuildType() == BuildType.ADHOC);
    }

    @Override
    public void setUserID(String userID) {
        // Tags later crash reports with this id; updateUserCrashlyticsData can overwrite it with
        // the current learner's uid.
        Crashlytics.setUserIdentifier(userID);
    }

    @Override
    public void setInstance(String instance) {
        Crashlytics.setString("instance", instance);
    }

    @Override
    public void trackView(String viewName) {
        logView(viewName);
    }

    @Override
    public void trackEvent(String eventName, String prefix, Map<String, String> attributes, boolean uniqueEvent) {
        // The key is PREFIX plus the name. For example, the first unique call reads 0, stores 1
        // and logs; the second reads 1, stores 2 and logs nothing. Non-unique events are logged on
        // every call, but the count itself is not attached to them.
        String eventNamePrefixed = PREFIX + eventName;
        Integer eventCount = PreferencesUtils.get(eventNamePrefixed, 0);
        eventCount++;

        if (uniqueEvent) {
            if (eventCount == 1) {
                logEvent(eventName, attributes);
            }
        } else {
            logEvent(eventName, attributes);
        }

        PreferencesUtils.set(eventNamePrefixed, eventCount.intValue());
    }

    @Override
    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails) {
        // The price is the micros amount scaled to 6 decimal places, so 1990000 micros becomes the
        // text 1.990000. It is stored alongside currency code, product name, SKU, training uid and
        // order id.
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(
                PRODUCT_SKU_KEY, product.getSku(),
                TRAINING_ID_KEY, product.getTraining().getUid(),
                TRANSACTION_ID_KEY, purchase.getOrderId(),
                PRICE_KEY, BigDecimal
                        .valueOf(skuDetails.getPriceAmountMicros(), 6)
                        .toString(),
                CURRENCY_KEY, skuDetails.getPriceCurrencyCode(),
                NAME_KEY, product.getName()
        );
        logEvent(EVENT_IN_APP_PURCHASED, attributes);

        // A second, typed Answers purchase event. Currency.getInstance throws
        // IllegalArgumentException for a code it does not know, and by then the custom event above
        // has already been logged.
        Answers.getInstance().logPurchase(
                new PurchaseEvent()
                        .putItemPrice(BigDecimal.valueOf(skuDetails.getPriceAmountMicros(), 6))
                        .putCurrency(Currency.getInstance(skuDetails.getPriceCurrencyCode()))
                        .putItemName(product.getName())
                        .putItemType(purchase.getItemType())
                        .putItemId(product.getSku())
                        .putSuccess(true)
        );
    }

    @Override
    public void trackAllPurchasesDone(Training training) {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, training.getUid());
        logEvent("AllPurchasesDone", attributes);
    }

    @Override
    public void trackSequenceDisplayed(Activity activity, Sequence sequence) {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(
                TRAINING_ID_KEY, sequence.getTraining().getUid(),
                SEQUENCE_ID_KEY, sequence.getUid()
        );
        logEvent("SequenceStarted", attributes);
    }

    @Override
    public void trackCoachingDisplayed(Coaching coaching) {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(
                TRAINING_ID_KEY, coaching.getTraining().getUid(),
                COACHING_ID_KEY, coaching.getUid()
        );
        logEvent("CoachingDisplayed", attributes);
    }

    @Override
    public void trackTrainingCompleted(Training training) {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, training.getUid());
        logEvent("TrainingCompleted", attributes);
    }

    @Override
    public void trackCoachingCompleted(Coaching coaching) {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(
                TRAINING_ID_KEY, coaching.getTraining().getUid(),
                COACHING_ID_KEY, coaching.getUid()
        );
        logEvent("CoachingCompleted", attributes);
    }

    @Override
    public void trackSequenceCompleted(Sequence sequence) {
        // Sequence completion also records the parent coaching, so the sequence must have one;
        // getCoaching() is dereferenced directly.
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(
                TRAINING_ID_KEY, sequence.getTraining().getUid(),
                COACHING_ID_KEY, sequence.getCoaching().getUid(),
                SEQUENCE_ID_KEY, sequence.getUid()
        );
        logEvent("SequenceCompleted", attributes);
    }

    @Override
    public void trackTrainingCertified(Training training) {
        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, training.getUid());
        logEvent("TrainingCertified", attributes);
    }

    @Override
    public void updateOptOutStatus() {
        // nothing to update
    }

    @Override
    public void trackError(String message, Exception exception) {
        // Message and exception are reported independently, and a non-empty message is wrapped in
        // an IllegalStateException. Passing both yields two non-fatal reports, and passing neither
        // yields none.
        if (!TextUtils.isEmpty(message)) {
            Crashlytics.logException(new IllegalStateException(message));
        }
        if (exception != null) {
            Crashlytics.logException(exception);
        }
    }

    private void logView(String viewName) {
        // Each view produces both an Answers content-view event and a Crashlytics log line naming
        // the view.
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(viewName));
        Crashlytics.log("View: " + viewName);
    }

    private void logEvent(String event, Map<String, String> attributes) {
        // Attributes are copied in the map's iteration order. A null map yields an event with no
        // attributes and a log line ending in Bundle: null.
        CustomEvent customEvent = new CustomEvent(event);
        if (attributes != null) {
            for (Map.Entry<String, String> attribute: attributes.entrySet()) {
                customEvent.putCustomAttribute(attribute.getKey(), attribute.getValue());
            }
        }
        Answers.getInstance().logCustom(customEvent);

        if (attributes == null) {
            Crashlytics.log("Event: " + event + " / Bundle: null");
        } else {
            Crashlytics.log("Event: " + event + " / Bundle: " + EventsTrackingManager.bundleToString(attributes));
        }
    }

    /**
     * Does nothing unless the build is production or ad-hoc and a learner is logged in. Each field
     * is set only if it is non-empty, and the uid goes into the User ID and Learner ID keys as
     * well as the user identifier.
     */
    @SuppressWarnings("unused")
    public static void updateUserCrashlyticsData() {
        if (((BuildType.currentBuildType() == BuildType.PRODUCTION) || (BuildType.currentBuildType() == BuildType.ADHOC)) && (Learner.currentLearner() != null)) {
            if (!TextUtils.isEmpty(Learner.currentLearner().getUid())) {
                Crashlytics.setString("User ID", Learner.currentLearner().getUid());
                Crashlytics.setString("Learner ID", Learner.currentLearner().getUid());

                Crashlytics.setUserIdentifier(Learner.currentLearner().getUid());
            }

            if (!TextUtils.isEmpty(Learner.currentLearner().getFullName())) {
                Crashlytics.setUserName(Learner.currentLearner().getFullName());
            }

            if (!TextUtils.isEmpty(Learner.currentLearner().getEmail())) {
                Crashlytics.setUserEmail(Learner.currentLearner().getEmail());
            }
        }
    }
}
