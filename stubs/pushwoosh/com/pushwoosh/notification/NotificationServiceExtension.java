// Stand-in for Pushwoosh 5: the app's hook for incoming pushes, named in the manifest meta-data
// "com.pushwoosh.notification_service_extension".
package com.pushwoosh.notification;

import android.app.ActivityManager;
import android.content.Context;

public class NotificationServiceExtension {
    private Context applicationContext;

    void attach(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** Returns true when the message is handled here, so no notification is shown for it. */
    public boolean onMessageReceived(PushMessage message) {
        return false;
    }

    /** Opens the app for a tapped notification; without the Pushwoosh service no tap reaches it here. */
    protected void startActivityForPushMessage(PushMessage message) {
    }

    protected boolean isAppOnForeground() {
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        return state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    protected Context getApplicationContext() {
        return applicationContext;
    }
}
