/*
 * Forwards the app's tracking calls to Firebase Analytics as logged events, each carrying a Bundle
 * of string parameters. The educational track methods put training, sequence or coaching uids in a
 * Bundle and pass it to event, which prefixes the event name with its category. trackEvent keeps a
 * count per event in preferences so that an event can be sent only the first time it occurs. Each
 * call into Firebase is skipped while the instance field is null, so nothing is sent before
 * initialize runs. Purchases, close, disable and setInstance do nothing here.
 */
package com.cylelix.lom.utils.analytics.strategies;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.util.Map;

public class EventsTrackingManagerStrategyFirebase extends EventsTrackingManager.Strategy
{
    public static final String NAME = "Firebase";

    private static final String TAG = EventsTrackingManagerStrategyFirebase.class.getSimpleName();
    private static final String PREFIX = "EventsTrackingManagerStrategyFirebase.";

    /**
     * Null until initialize runs. Each logging method checks it, so calls made earlier are dropped
     * without error.
     */
    private FirebaseAnalytics firebaseAnalytics;

    // region Strategy
    @Override
    public boolean isStrategyAvailable()
    {
        // No configuration flag is checked, so this strategy is always offered.
        return true;
    }

    @Override
    public void initialize(Context context)
    {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Applies the learner's opt-out as soon as the instance exists, because updateOptOutStatus
        // does nothing while the field is null.
        updateOptOutStatus();
    }

    public void close()
    {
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
        if(firebaseAnalytics != null)
        {
            firebaseAnalytics.setUserId(userIdentifier);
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
        // The class prefix keeps this count apart from the Google Analytics strategy's count for
        // the same event name, since each strategy stores it under its own key.
        String key = PREFIX + eventName;

        Bundle eventBundle = new Bundle();
        if(event != null)
        {
            for(Map.Entry<String, String> obj : event.entrySet())
            {
                eventBundle.putString(obj.getKey(), obj.getValue());
            }
        }

        // The count is read, raised and written back on every call, whether or not the event is
        // sent. A stored 0 becomes 1 and the event fires. A stored 1 becomes 2, and a
        // first-time-only event is skipped.
        Integer counter = PreferencesUtils.get(key, 0);
        counter++;

        if(shouldTrackForFirstTimeOnly)
        {
            if(counter == 1)
            {
                event(eventName, category, eventBundle);
            }
        }
        else
        {
            event(eventName, category, eventBundle);
        }

        // Saved after the send decision, so the next call sees this occurrence.
        PreferencesUtils.set(key, counter);
    }

    @Override
    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails)
    {

    }

    @Override
    public void trackAllPurchasesDone(Training training)
    {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("training", training.getUid());

        // Goes out as Educational_AllPurchasesDone, because event joins the category and the name
        // with an underscore.
        event("AllPurchasesDone", "Educational", eventBundle);
    }

    @Override
    public void trackSequenceDisplayed(Activity activity, Sequence sequence)
    {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("training", sequence.getTraining().getUid());
        eventBundle.putString("sequence", sequence.getUid());

        event("SequenceStarted", "Educational", eventBundle);
    }

    @Override
    public void trackCoachingDisplayed(Coaching coaching)
    {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("training", coaching.getTraining().getUid());
        eventBundle.putString("coaching", coaching.getUid());

        event("CoachingDisplayed", "Educational", eventBundle);
    }

    @Override
    public void trackTrainingCompleted(Training training)
    {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("training", training.getUid());

        event("TrainingCompleted", "Educational", eventBundle);
    }

    @Override
    public void trackCoachingCompleted(Coaching coaching)
    {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("training", coaching.getTraining().getUid());
        eventBundle.putString("coaching", coaching.getUid());

        event("CoachingCompleted", "Educational", eventBundle);
    }

    @Override
    public void trackSequenceCompleted(Sequence sequence)
    {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("training", sequence.getTraining().getUid());
        eventBundle.putString("sequence", sequence.getUid());

        event("SequenceCompleted", "Educational", eventBundle);
    }

    @Override
    public void trackTrainingCertified(Training training)
    {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("training", training.getUid());

        event("TrainingCertified", "Educational", eventBundle);
    }

    @Override
    public void trackError(String description, Exception exception)
    {
        errorEvent(description, exception);
    }

    @Override
    public void updateOptOutStatus()
    {
        // Does nothing until a learner exists, so the earlier collection setting stays in force.
        // The learner's opt-out flag is inverted because Firebase takes an enabled flag.
        if(firebaseAnalytics != null && Learner.learnerCreated())
        {
            boolean analyticsDisabled = Learner.currentLearner().isGoogleAnalyticsOptOut();
            firebaseAnalytics.setAnalyticsCollectionEnabled(!analyticsDisabled);
            LogUtils.d(TAG, "Firebase analytics " + (analyticsDisabled ? "disabled" : "enabled"));
        }
    }
    //endregion

    //region EventsTrackingManagerStrategyFirebase
    public void view(String name)
    {
        // Empty or null names return before anything is logged.
        if(TextUtils.isEmpty(name))
        {
            return;
        }

        if( firebaseAnalytics != null)
        {
            // The screen name itself becomes the Firebase event name, and no parameters are sent.
            firebaseAnalytics.logEvent(name, null);
        }
        LogUtils.d(TAG, "Tracking view for: " + name);
    }

    private void event(String eventName, String category, Bundle eventBundle)
    {
        if( firebaseAnalytics != null )
        {
            // For example, category Educational and name SequenceStarted give the event
            // Educational_SequenceStarted.
            firebaseAnalytics.logEvent(category + "_" + eventName, eventBundle);
        }
    }



    public void errorEvent(String messageCode, Exception e)
    {
        if( firebaseAnalytics != null )
        {
            Bundle params = new Bundle();
            // The message code becomes the parameter key and the exception message its value, or
            // the text "no exception" when e is null. All errors share the one event name
            // TOMError.
            params.putString(messageCode, e == null ? "no exception" : e.getMessage());
            firebaseAnalytics.logEvent("TOMError", params);
        }
    }
    // endregion
}
