// Stand-in for the Tune attribution SDK: there is no Tune service here; the calls are accepted.
package com.tune;

import android.app.Activity;
import android.content.Context;

public class Tune {
    private static Tune instance;

    public static synchronized Tune init(Context context, String advertiserId, String conversionKey, boolean turnOnTMA) {
        instance = new Tune();
        return instance;
    }

    /** Null until init has run, as with the SDK. */
    public static synchronized Tune getInstance() {
        return instance;
    }

    public void setAndroidId(String androidId) {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setPushNotificationSenderId(String senderId) {
    }

    public void setReferralSources(Activity activity) {
    }

    public void measureSession() {
    }

    /**
     * Unlike the SDK, the event is not sent.
     */
    public void measureEvent(TuneEvent event) {
    }
}
