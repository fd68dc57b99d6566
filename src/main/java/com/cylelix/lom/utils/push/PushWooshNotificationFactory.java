/*
 * Builds the system notification shown for Pushwoosh messages and posts all of them on one
 * channel, TOM_CHANNEL. onGenerateNotification first makes sure a channel exists. It then fills
 * the title, text and ticker from the message after HTML conversion, and picks a big-picture or
 * big-text style. It applies the optional color and large icon, then adds sound, vibration and
 * auto-cancel to the built Notification. createNotificationChannel is public and static, so it can
 * also be called outside this factory.
 */
package com.cylelix.lom.utils.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.notification.PushwooshNotificationFactory;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class PushWooshNotificationFactory extends PushwooshNotificationFactory {

    /**
     * The channel ID is shared by the builder and the channel creation. Android keeps a channel's
     * user settings under its ID, so changing this value makes a separate channel.
     */
    public static final String TOM_CHANNEL = "tom_channel_01";

    @Override
    public Notification onGenerateNotification(PushMessage pushMessage) {

        // On API 26 and later, a notification posted to a channel that doesn't exist is not shown,
        // so the channel must exist before the notification is built.
        checkIfNotificationChannelNeeded();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), TOM_CHANNEL);
        notificationBuilder.setContentTitle(getContentFromHtml(pushMessage.getHeader()));
        notificationBuilder.setContentText(getContentFromHtml(pushMessage.getMessage()));
        notificationBuilder.setSmallIcon(pushMessage.getSmallIcon());
        notificationBuilder.setTicker(getContentFromHtml(pushMessage.getTicker()));
        notificationBuilder.setWhen(System.currentTimeMillis());

        // With a picture URL, the expanded view shows the image with the message as its summary.
        // Otherwise BigTextStyle lets a long message expand beyond one line.
        if (!TextUtils.isEmpty(pushMessage.getBigPictureUrl())) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                    .bigPicture(getBigPicture(pushMessage))
                    .setSummaryText(getContentFromHtml(pushMessage.getMessage()));
            notificationBuilder.setStyle(style);
        } else {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                    .bigText(getContentFromHtml(pushMessage.getMessage()));
            notificationBuilder.setStyle(style);
        }

        if (pushMessage.getIconBackgroundColor() != null) {
            notificationBuilder.setColor(pushMessage.getIconBackgroundColor());
        }

        if (!TextUtils.isEmpty(pushMessage.getLargeIconUrl())) {
            notificationBuilder.setLargeIcon(getLargeIcon(pushMessage));
        }

        notificationBuilder.setChannelId(TOM_CHANNEL);

        Notification notification = notificationBuilder.build();

        // Sound, vibration and cancel are applied to the built Notification object through the
        // base factory's helpers, so they run after build().
        addSound(notification, pushMessage.getSound());

        addVibration(notification, pushMessage.getVibration());

        addCancel(notification);

        return notification;
    }

    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets Android show the notification as a heads-up banner.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel name is the localized text at the time the channel is created. Creating
            // a channel with an existing ID only updates its name and description, not its
            // importance, lights or vibration.
            String channelName = LocalizationManager.sharedInstance().localizedString("UserAccountViewController.notifications.title.caption");
            NotificationChannel channel = new NotificationChannel(TOM_CHANNEL, channelName, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void checkIfNotificationChannelNeeded() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test looks at the app's whole channel list, so creation is skipped as soon as any
        // channel is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && CollectionUtils.isEmpty(notificationManager.getNotificationChannels())) {
            createNotificationChannel(getApplicationContext());
        }
    }

}
