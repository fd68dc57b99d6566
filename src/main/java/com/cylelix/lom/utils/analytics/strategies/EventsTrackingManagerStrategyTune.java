/*
 * Reports in-app purchases to the Tune SDK as measured purchase events that carry revenue,
 * currency and the store receipt. initialize sets up the SDK from AppConfig keys and registers
 * Tune's activity lifecycle callbacks, while disable turns off the TuneTracker component. Views,
 * custom events, educational progress, errors, user IDs and opt-out are all no-ops here, so
 * purchases are the only events this strategy sends.
 */
package com.cylelix.lom.utils.analytics.strategies;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneTracker;
import com.tune.ma.application.TuneActivityLifecycleCallbacks;

import java.util.Map;

public class EventsTrackingManagerStrategyTune extends EventsTrackingManager.Strategy
{
    private static final String NAME = "Tune";
    private static final String TAG = EventsTrackingManagerStrategyTune.class.getSimpleName();

    // region Strategy
    @Override
    public boolean isStrategyAvailable()
    {
        // Available only when the app configuration enables Tune.
        return AppConfig.sharedInstance().analyticsTuneEnabled();
    }

    @Override
    public void initialize(Context context)
    {
        // The context must be the Application itself; any other Context fails this cast with a
        // ClassCastException.
        Application application = (Application) context;
        // The lifecycle callbacks are registered on the application before the SDK is initialized.
        application.registerActivityLifecycleCallbacks(new TuneActivityLifecycleCallbacks());

        String advertiserId = AppConfig.sharedInstance().stringForKey("external.tune.advertiserID");
        String conversionKey = AppConfig.sharedInstance().stringForKey("external.tune.conversionKey");
        // The same TMA flag is passed to Tune.init and decides below whether a push sender ID is
        // set.
        boolean enableTma = AppConfig.sharedInstance().isTuneTMAEnabled();
        Tune.init(context, advertiserId, conversionKey, enableTma);

        // Passes the device's Android ID from secure settings to the SDK, then sets debug mode
        // from the configuration.
        Tune.getInstance().setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        Tune.getInstance().setDebugMode(AppConfig.sharedInstance().isTuneDebugEnabled());
        if(enableTma)
        {
            // Done only when TMA is enabled. The sender ID comes from the firebase_sender_id
            // string resource.
            Tune.getInstance().setPushNotificationSenderId(context.getString(R.string.firebase_sender_id) + "\\n");
        }
    }

    @Override
    public void disable(Context context)
    {
        ComponentName receiver = new ComponentName(context, TuneTracker.class);
        PackageManager pm = context.getPackageManager();

        // Disables the TuneTracker component through the package manager. DONT_KILL_APP keeps the
        // running process alive while the change takes effect.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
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
    }

    @Override
    public void trackView(String name)
    {
    }

    @Override
    public void trackEvent(String eventName, String category, Map<String, String> event, boolean shouldTrackForFirstTimeOnly)
    {
    }

    @Override
    public void trackPurchase(Product product, Purchase purchase, SkuDetails skuDetails)
    {
        // A purchase is skipped, without logging, unless both the purchase and its SKU details are
        // present.
        if(purchase != null && skuDetails != null)
        {
            // Revenue is the micros price divided by one million as a float, so 4990000 gives
            // 4.99. The receipt is the purchase's original JSON together with its signature.
            TuneEvent tuneEvent = new TuneEvent("purchase").withRevenue(skuDetails.getPriceAmountMicros()/1_000_000f).withCurrencyCode(skuDetails.getPriceCurrencyCode()).withReceipt(purchase.getOriginalJson(), purchase.getSignature());
            Tune.getInstance().measureEvent(tuneEvent);
            // Logs the SKU details formatted by InAppBillingManager.logPurchase once the event has
            // been handed to the SDK.
            LogUtils.d(TAG, "Purchase tracked with Tune: " + InAppBillingManager.logPurchase(skuDetails));
        }
    }

    @Override
    public void trackAllPurchasesDone(Training training)
    {
    }

    @Override
    public void trackSequenceDisplayed(Activity activity, Sequence sequence)
    {
    }

    @Override
    public void trackCoachingDisplayed(Coaching coaching)
    {
    }

    @Override
    public void trackTrainingCompleted(Training training)
    {
    }

    @Override
    public void trackCoachingCompleted(Coaching coaching)
    {
    }

    @Override
    public void trackSequenceCompleted(Sequence sequence)
    {
    }

    @Override
    public void trackTrainingCertified(Training training)
    {
    }

    @Override
    public void trackError(String description, Exception exception)
    {
    }

    @Override
    public void updateOptOutStatus()
    {
    }
    //endregion
}
