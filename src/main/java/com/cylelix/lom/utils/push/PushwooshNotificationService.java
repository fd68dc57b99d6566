/*
 * Hooks into Pushwoosh's notification service. When the app is in the foreground, a received push
 * is moved to the main thread and posted on EventBus as a PushReceivedEvent. Returning true tells
 * Pushwoosh the message was handled; returning false leaves the system notification to Pushwoosh.
 * When a notification is opened, startActivityForPushMessage launches the splash screen, or the
 * deeplink target when the push carries an "l" value.
 */
package com.cylelix.lom.utils.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.SplashActivity;
import com.cylelix.lom.events.PushReceivedEvent;
import com.cylelix.lom.utils.DeeplinkManager;

import org.greenrobot.eventbus.EventBus;

public class PushwooshNotificationService extends NotificationServiceExtension {

    private static final String TAG = PushwooshNotificationService.class.getSimpleName();

    @Override
    public boolean onMessageReceived(final PushMessage message) {
        LogUtils.d(TAG, "PushwooshNotificationService.onMessageReceived: " + message.toJson().toString());

        if (isAppOnForeground()) {
            // The callback can arrive off the main thread, so posting through a main-looper
            // Handler means EventBus delivers the event on the UI thread for default-mode
            // subscribers.
            new Handler(getApplicationContext().getMainLooper())
                    .post(() -> handleInAppMessagePush(message));
            return true;
        }

        return false;
    }

    @Override
    protected void startActivityForPushMessage(PushMessage message) {
        // SplashActivity is the default target. A non-null "l" extra replaces the whole intent
        // with the deeplink intent.
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        Bundle extras = message.toBundle();
        String deeplink = extras.getString("l");
        if (deeplink != null) {
            intent = DeeplinkManager.deeplinkIntent(deeplink);
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity. CLEAR_TOP removes activities above an existing instance
        // of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (getApplicationContext() != null) {
            getApplicationContext().startActivity(intent);
        }
    }

    private void handleInAppMessagePush(final PushMessage message) {
        LogUtils.d(TAG, "Displaying inApp push message: " + message.toJson().toString());

        //There can be some inApp logic or not. PushMessage can hold custom info even if we don't want to show it as inApp message
        EventBus.getDefault().post(new PushReceivedEvent(message.getMessage(), message.toJson()));
    }
}
