/*
 * Sends the app's tracking calls to Google Analytics through one Tracker per tracker ID listed in
 * AppConfig, so each hit is repeated on every configured property. initialize must run before any
 * tracking call, because it creates the trackers list and the GoogleAnalytics instance, builds the
 * trackers and applies the learner's opt-out. Educational events are sent as event hits whose
 * label is a map of uids flattened by EventsTrackingManager.bundleToString. Purchases go out as
 * enhanced-ecommerce screen views. trackEvent keeps a count per event in preferences so that
 * first-time-only events are sent once, and close dispatches hits still queued on the device.
 */
package com.cylelix.lom.utils.analytics.strategies;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventsTrackingManagerStrategyGoogleAnalytics extends EventsTrackingManager.Strategy
{
    public static final String NAME = "Google Analytics";

    private static final String TAG = EventsTrackingManagerStrategyGoogleAnalytics.class.getSimpleName();
    private static final String PREFIX = "EventsTrackingManagerStrategyGoogleAnalytics.";
    
    /**
     * Both fields stay null until initialize runs, and the methods that loop over trackers rely on
     * it having run.
     */
    private GoogleAnalytics analytics;
    private List<Tracker> trackers;

    // region Strategy
    @Override
    public boolean isStrategyAvailable()
    {
        // Available only when the app configuration turns Google Analytics on.
        return AppConfig.sharedInstance().analyticsGoogleAnalyticsEnabled();
    }

    @Override
    public void initialize(Context context)
    {
        trackers = new ArrayList<>();
        // The application context is used both here and in createTrackers, which reads the app
        // name resource and the package name from it.
        analytics = GoogleAnalytics.getInstance(context.getApplicationContext());

        createTrackers(context.getApplicationContext());

        // Runs after analytics is set and the trackers exist, since updateOptOutStatus skips its
        // work while analytics is null.
        updateOptOutStatus();
    }

    public void close()
    {
        if(analytics != null)
        {
            // Dispatches hits queued on the device rather than waiting for the next scheduled
            // dispatch.
            analytics.dispatchLocalHits();
        }
    }

    @Override
    public void disable(Context context)
    {
    }

    @Override
    public String name()
    {
        return NAME;
    }

    @Override
    public void setInstance(String instance)
    {
    }

    @Override
    public void setUserID(String userIdentifier)
    {
        for(Tracker tracker: trackers)
        {
            // &uid is the Measurement Protocol user-ID field. Once set on a tracker, it is
            // attached to that tracker's later hits.
            tracker.set("&uid", userIdentifier);
        }
    }

    @Override
    public void trackView(String name)
    {
        view(name);
    }

    @Override
    public void trackEvent(String eventName, String category, Map<String, String> event, boolean shouldTrackForFirstTimeOnly)
    {
        // The class prefix keeps this count separate from the Firebase strategy's count. The count
        // rises on every call, so with shouldTrackForFirstTimeOnly only the call that moves it
        // from 0 to 1 sends the hit.
        String key = PREFIX + eventName;

        Integer counter = PreferencesUtils.get(key, 0);
        counter++;

        if(shouldTrackForFirstTimeOnly)
        {
            if(counter == 1)
            {
                event(eventName, category, event);
            }
        }
        else
        {
            event(eventName, category, event);
        }

        PreferencesUtils.set(key, counter);
    }

    @Override
    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails)
    {
        // The price is converted from micros: 4990000 micros divided by 1000000 gives 4.99. The
        // quantity is always one.
        com.google.android.gms.analytics.ecommerce.Product gaProduct = new com.google.android.gms.analytics.ecommerce.Product().setId(product.productTrackingID()).setName(product.getName()).setPrice(skuDetails.getPriceAmountMicros() / 1_000_000d).setQuantity(1);
        ProductAction action = new ProductAction(ProductAction.ACTION_PURCHASE).setTransactionId(purchase.getOrderId());
        // One builder is shared and built once per tracker, so every tracker gets the same product
        // and transaction ID.
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addProduct(gaProduct).setProductAction(action);
        for(Tracker tracker: trackers)
        {
            // The screen name and currency are set on the tracker itself, so they stay attached to
            // its later hits until something such as view changes them.
            tracker.setScreenName("Transaction");
            tracker.set("&cu", skuDetails.getPriceCurrencyCode());
            tracker.send(builder.build());
        }
    }

    @Override
    public void trackAllPurchasesDone(Training training)
    {
        Map<String, String> event = CollectionUtils.orderedMapFromPairs("training", training.getUid());
        // Uses the same category and action names as the Firebase strategy, so both services
        // record matching events.
        event("AllPurchasesDone", "Educational", event);
    }

    @Override
    public void trackSequenceDisplayed(Activity activity, Sequence sequence)
    {
        Map<String, String> event = CollectionUtils.orderedMapFromPairs("training", sequence.getTraining().getUid(),
                                                                        "sequence", sequence.getUid());
        event("SequenceStarted", "Educational", event);
    }

    @Override
    public void trackCoachingDisplayed(Coaching coaching)
    {
        Map<String, String> event = CollectionUtils.orderedMapFromPairs("training", coaching.getTraining().getUid(),
                                                                        "coaching", coaching.getUid());
        event("CoachingDisplayed", "Educational", event);
    }

    @Override
    public void trackTrainingCompleted(Training training)
    {
        Map<String, String> event = CollectionUtils.orderedMapFromPairs("training", training.getUid());
        event("TrainingCompleted", "Educational", event);
    }

    @Override
    public void trackCoachingCompleted(Coaching coaching)
    {
        Map<String, String> event = CollectionUtils.orderedMapFromPairs("training", coaching.getTraining().getUid(),
                                                                        "coaching", coaching.getUid());
        event("CoachingCompleted", "Educational", event);
    }

    @Override
    public void trackSequenceCompleted(Sequence sequence)
    {
        Map<String, String> event = CollectionUtils.orderedMapFromPairs("training", sequence.getTraining().getUid(),
                                                                        "sequence", sequence.getUid());
        event("SequenceCompleted", "Educational", event);
    }

    @Override
    public void trackTrainingCertified(Training training)
    {
        Map<String, String> event = CollectionUtils.orderedMapFromPairs("training", training.getUid());
        event("TrainingCertified", "Educational", event);
    }

    @Override
    public void trackError(String description, Exception exception)
    {
        errorEvent(description, exception);
    }

    @Override
    public void updateOptOutStatus()
    {
        if(analytics != null && Learner.learnerCreated())
        {
            // Runs only once a learner exists; otherwise the earlier opt-out setting remains. The
            // flag is passed through unchanged because setAppOptOut takes an opt-out value.
            boolean analyticsDisabled = Learner.currentLearner().isGoogleAnalyticsOptOut();
            analytics.setAppOptOut(analyticsDisabled);
            LogUtils.d(TAG, "Google analytics " + (analyticsDisabled ? "disabled" : "enabled"));
        }

    }
    //endregion

    //region EventsTrackingManagerStrategyGoogleAnalytics
    public void view(String name)
    {
        // Empty or null names send nothing.
        if(TextUtils.isEmpty(name))
        {
            return;
        }

        for(Tracker tracker: trackers)
        {
            // The screen name is stored on each tracker before the screen-view hit, so later hits
            // from that tracker also carry it.
            tracker.setScreenName(name);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        LogUtils.d(TAG, "Tracking view for: " + name);
    }

    public void view(String name, String label)
    {
        if(TextUtils.isEmpty(name))
        {
            return;
        }

        for(Tracker tracker: trackers)
        {
            tracker.setScreenName(name);
            // The label is sent as a raw field named "label" on the screen-view hit.
            tracker.send(new HitBuilders.ScreenViewBuilder().set("label", label).build());
        }
    }

    public void uiEvent(String label)
    {
        // With one argument, the label serves as both the event action and the event label.
        uiEvent(label, label);
    }

    public void uiEvent(String label, String name)
    {
        for(Tracker tracker: trackers)
        {
            // The category is fixed to UI Action. The label argument becomes the action and name
            // becomes the event label.
            tracker.send(new HitBuilders.EventBuilder().setCategory("UI Action").setAction(label).setLabel(name).build());
        }
    }

    public void behaviorEvent(String label)
    {
        behaviorEvent(label, label);
    }

    public void behaviorEvent(String label, String name)
    {
        for(Tracker tracker: trackers)
        {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Behavior event").setAction(label).setLabel(name).build());
        }
    }

    public void socialInvite(String network)
    {
        for(Tracker tracker: trackers)
        {
            // Records a share action on the given social network.
            tracker.send(new HitBuilders.SocialBuilder().setNetwork(network).setAction("share").build());
        }
    }

    private void event(String eventName, String category, String label)
    {
        for(Tracker tracker: trackers)
        {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(eventName).setLabel(label).build());
        }
    }

    private void event(String eventName, String category, Map<String, String> event)
    {
        for(Tracker tracker: trackers)
        {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(eventName);
            // A null or empty map sends the hit with only a category and an action, with no label.
            if(event != null && ! event.isEmpty())
            {
                builder.setLabel(EventsTrackingManager.bundleToString(event));
            }

            tracker.send(builder.build());
        }
    }

    public void errorEvent(String messageCode, Exception e)
    {
        for(Tracker tracker: trackers)
        {
            // The message code is sent as the exception description, and the hit is marked
            // non-fatal.
            tracker.send(new HitBuilders.ExceptionBuilder().setDescription(messageCode).setFatal(false).build());
        }
    }

    public void launch()
    {
        for(Tracker tracker: trackers)
        {
            // Sends a UX/appstart event hit on every tracker.
            tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("appstart").build());
        }
    }

    private void createTrackers(Context context)
    {
        // An empty ID list leaves trackers empty, so every tracking method then loops over nothing
        // and sends no hits.
        List<String> trackerIDs = AppConfig.sharedInstance().googleAnalyticsTrackerIDs();
        for(String trackingId :  trackerIDs)
        {
            Tracker tracker;
            tracker = analytics.newTracker(trackingId);
            // Each tracker reports the app name from the app_name_override resource and the
            // package name as its app ID.
            tracker.setAppName(context.getString(R.string.app_name_override));
            tracker.setAppId(context.getPackageName());

            trackers.add(tracker);
        }
    }
    // endregion
}
