// Stand-in for Pushwoosh 5: hands a Pushwoosh message that came through FCM to the app's extension, then, unless
// the extension handled it, shows the notification the app's factory builds.
package com.pushwoosh;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.pushwoosh.notification.PushMessages;

public class PushwooshFcmHelper {
    /** Pushwoosh marks its messages with "pw_msg" = "1" in their data. */
    public static boolean isPushwooshMessage(RemoteMessage remoteMessage) {
        return "1".equals(remoteMessage.getData().get("pw_msg"));
    }

    public static boolean onMessageReceived(Context context, RemoteMessage remoteMessage) {
        if (!isPushwooshMessage(remoteMessage)) return false;
        Bundle metaData = metaData(context);
        Notification notification = PushMessages.handle(context, remoteMessage.getData(),
                metaData.getString("com.pushwoosh.notification_service_extension"),
                metaData.getString("com.pushwoosh.notification_factory"));
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(remoteMessage.getData().hashCode(), notification);
        }
        return true;
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
