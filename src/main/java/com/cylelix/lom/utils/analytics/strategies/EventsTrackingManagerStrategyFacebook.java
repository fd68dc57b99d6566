/*
 * Forwards in-app purchases to the Facebook app events logger and ignores all other tracking
 * calls. initialize sets the app id and display name from AppConfig, initializes the SDK with the
 * application context and activates app event logging for the Application. It then keeps a logger
 * for that app id in the logger field. trackPurchase is the one method that uses the logger,
 * logging price and currency from the SKU details. It returns early while logger is still null, so
 * purchases tracked before initialize are dropped. Availability follows a flag in AppConfig.
 */
package com.cylelix.lom.utils.analytics.strategies;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class EventsTrackingManagerStrategyFacebook extends EventsTrackingManager.Strategy {
    private final static String TAG = EventsTrackingManagerStrategyFacebook.class.getSimpleName();

    private final static String NAME = "Facebook";

    /**
     * Null until initialize runs; trackPurchase checks it before use.
     */
    private AppEventsLogger logger;

    public EventsTrackingManagerStrategyFacebook() {
        super();
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void initialize(Context context) {
        String appId = AppConfig.sharedInstance().facebookApplicationID();
        String displayName = AppConfig.sharedInstance().facebookDisplayName();

        // The id and name are set on the SDK before sdkInitialize, so initialization works with
        // the configured values.
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.setApplicationName(displayName);

        Context applicationContext = context.getApplicationContext();
        FacebookSdk.sdkInitialize(applicationContext);

        // Casting the application context to Application throws ClassCastException if
        // getApplicationContext returns any other type.
        AppEventsLogger.activateApp((Application) applicationContext);

        // The logger is bound to the configured app id and built from the given context, not the
        // application context.
        logger = AppEventsLogger.newLogger(context, appId);
    }

    @Override
    public void disable(Context context) {
        // nothing to disable
    }

    @Override
    public boolean isStrategyAvailable() {
        return AppConfig.sharedInstance().analyticsFacebookEnabled();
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
        // A missing purchase, missing SKU details or an uninitialized logger each end the call
        // without logging anything.
        if ((purchase == null) || (skuDetails == null) || (logger == null)) {
            return;
        }

        // log the item's price with its ISO 4217 currency code
        logger.logPurchase(
                BigDecimal.valueOf(skuDetails.getPriceAmountMicros() / 1000000f),
                Currency.getInstance(skuDetails.getPriceCurrencyCode())
        );

        // Logging
        LogUtils.d(TAG, "Purchase tracked with Facebook: " + InAppBillingManager.logPurchase(skuDetails));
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
