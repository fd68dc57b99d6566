package com.cylelix.lom.utils.notifications;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

/**
 * Receives the alarms that NotificationManager schedules and posts the tip or reminder
 * notification each one carries, under the id it carries.
 */
public class NotificationPublisher extends BroadcastReceiver {

    public static final String NOTIFICATION = "notification";
    public static final String NOTIFICATION_ID = "notification-id";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // An alarm intent without a notification posts nothing.
        if (notification == null) {
            return;
        }
        // A missing id falls back to 0. Posting again under an id already shown replaces that
        // notification.
        NotificationManagerCompat.from(context).notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
    }
}
