// Stand-in for Azure Mobile Engagement (Capptain): there is no Engagement service here; the calls are accepted.
package com.microsoft.azure.engagement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class EngagementAgent {
    private static EngagementAgent instance;

    public static synchronized EngagementAgent getInstance(Context context) {
        if (instance == null) instance = new EngagementAgent();
        return instance;
    }

    public void init(EngagementConfiguration configuration) {
    }

    public void sendEvent(String eventName, Bundle extras) {
    }

    public void startActivity(Activity activity, String activityName, Bundle extras) {
    }

    public void endActivity() {
    }
}
